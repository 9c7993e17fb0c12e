package com.dalleria.omnione.sdk_server_core.database.dbi;

import com.dalleria.omnione.sdk_server_core.database.DBManager;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One JDBC connection to the revocation database (MariaDB), opened with the settings given to
 * {@link DBManager#init}. Auto-commit is off: writers call {@link #commit()} after their statement.
 * Rows come back as maps keyed by {@link StringUtil#toCamelCase} of the column label.
 */
public class DbiConn {
    private final Connection conn;

    private DbiConn(Connection conn) {
        this.conn = conn;
    }

    public static DbiConn newConn() throws SQLException {
        Connection conn = DriverManager.getConnection(DBManager.getJdbcUrl(), DBManager.getUser(), DBManager.getPassword());
        // Auto-commit is off, so anything sent through execute() stays pending until commit() is
        // called on this connection.
        conn.setAutoCommit(false);
        return new DbiConn(conn);
    }

    public void execute(String sql) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        }
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    public void close() throws SQLException {
        conn.close();
    }

    /** First row of the query, or null when it returns none. */
    public Map<String, Object> resultToObject(String sql) throws SQLException {
        List<Map<String, Object>> rows = query(sql, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row of the query. */
    public List<Map<String, Object>> resultToArray(String sql) throws SQLException {
        return query(sql, 0);
    }

    private List<Map<String, Object>> query(String sql, int maxRows) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Statement stmt = conn.createStatement()) {
            // JDBC treats 0 as no row limit. resultToObject passes 1, so the driver stops after
            // the first row.
            stmt.setMaxRows(maxRows);
            try (ResultSet rs = stmt.executeQuery(sql)) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    // JDBC column indexes start at 1 and run up to getColumnCount() inclusive.
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        // If two labels map to the same camel-case key, the later column
                        // overwrites the earlier one in the row map.
                        row.put(StringUtil.toCamelCase(meta.getColumnLabel(i)), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
