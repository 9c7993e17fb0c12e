package com.dalleria.omnione.sdk_server_core.database;

import com.dalleria.omnione.sdk_server_core.database.mapper.RevocationDefMapper;
import com.dalleria.omnione.sdk_server_core.database.mapper.RevocationEntryMapper;
import com.dalleria.omnione.sdk_server_core.database.mapper.maria.MariaRevocationDef;
import com.dalleria.omnione.sdk_server_core.database.mapper.maria.MariaRevocationEntry;

/**
 * Entry point of the revocation database: the connection settings and the two MariaDB mappers.
 * The mappers keep no connection (each call opens its own through {@code DbiConn.newConn()}), so
 * they are shared statics, read both as {@code DBManager.x} and through the instance.
 */
public class DBManager {
    /**
     * Holds no state of its own. getInstance only exposes the static members through an instance.
     */
    private static final DBManager instance = new DBManager();

    public static RevocationDefMapper revocationDefMapper = new MariaRevocationDef();
    public static RevocationEntryMapper revocationEntryMapper = new MariaRevocationEntry();

    /**
     * Static and null until init runs. init must come before the first mapper call, since each
     * call opens its connection from these.
     */
    private static String jdbcUrl;
    private static String user;
    private static String password;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Sets the connection settings every later mapper call uses,
     * e.g. {@code init("jdbc:mariadb://127.0.0.1:3306/svrsdk", "svrsdk", "svrsdk")}.
     */
    public static void init(String jdbcUrl, String user, String password) {
        // A later init replaces the settings for every user, since they are static.
        DBManager.jdbcUrl = jdbcUrl;
        DBManager.user = user;
        DBManager.password = password;
    }

    public static String getJdbcUrl() {
        return jdbcUrl;
    }

    public static String getUser() {
        return user;
    }

    public static String getPassword() {
        return password;
    }
}
