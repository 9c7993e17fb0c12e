package com.dalleria.omnione.sdk_server_core;

import com.dalleria.omnione.sdk_server_core.database.DBManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MariaDB settings for tests: system properties svrsdk.db.url/user/password, else env SVRSDK_DB_URL
 * (or SVRSDK_DB_NAME), SVRSDK_DB_USER, SVRSDK_DB_PASSWORD, else what .ci/run creates
 * (jdbc:mariadb://127.0.0.1:3306/svrsdk, svrsdk/svrsdk). No database is an error, not a skip.
 */
public final class TestDb {
    /**
     * The name setting is used only to build the default URL, and it is ignored when a full URL is
     * given.
     */
    public static final String URL = setting("svrsdk.db.url", "SVRSDK_DB_URL",
            "jdbc:mariadb://127.0.0.1:3306/" + setting("svrsdk.db.name", "SVRSDK_DB_NAME", "svrsdk"));
    public static final String USER = setting("svrsdk.db.user", "SVRSDK_DB_USER", "svrsdk");
    public static final String PASSWORD = setting("svrsdk.db.password", "SVRSDK_DB_PASSWORD", "svrsdk");

    private TestDb() {
    }

    private static String setting(String prop, String env, String def) {
        // A system property wins over the environment variable. A property set to an empty string
        // counts as set, because only null falls back to the default.
        String v = System.getProperty(prop, System.getenv(env));
        return v == null ? def : v;
    }

    /** Points DBManager at the test database; throws when it cannot be reached. */
    public static void init() throws SQLException {
        // DBManager.init is followed by a real connection, which is opened and closed so that an
        // unreachable database throws here instead of later in a test.
        DBManager.init(URL, USER, PASSWORD);
        DriverManager.getConnection(URL, USER, PASSWORD).close();
    }

    /** First row of a query, keyed by column label (read past the mappers, to check their writes). */
    public static Map<String, Object> row(String sql, Object... params) throws SQLException {
        // Each call opens its own connection, separate from DBManager's, so it sees only committed
        // writes.
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD);
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based.
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    // This returns null when no row matches; any rows after the first are ignored.
                    return null;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Column labels are used so that SQL aliases become the keys. LinkedHashMap
                    // keeps the column order, and a repeated label keeps the last value.
                    row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                }
                return row;
            }
        }
    }
}
