/*
 * Stand-in for the framework's SQL access (outside code that cannot be had): a jOOQ context in
 * the MySQL dialect over a MariaDB connection pool opened from LibsPlugin's settings.
 */
package net.drasavel.core.api;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.mariadb.jdbc.MariaDbPoolDataSource;

public final class SQL {

    private static MariaDbPoolDataSource dataSource;
    private static DSLContext jooq;

    public static void connect(String url, String user, String password) {
        try {
            dataSource = new MariaDbPoolDataSource(url + (url.contains("?") ? "&" : "?") + "user=" + user + "&password=" + password + "&maxPoolSize=8");
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot open the database " + url, e);
        }
        System.setProperty("org.jooq.no-logo", "true");
        System.setProperty("org.jooq.no-tips", "true");
        jooq = DSL.using(dataSource, SQLDialect.MYSQL);
    }

    public static void close() {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    public static DSLContext getJooq() {
        return jooq;
    }
}
