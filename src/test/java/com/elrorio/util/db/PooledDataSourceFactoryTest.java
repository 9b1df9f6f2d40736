package com.elrorio.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PooledDataSourceFactoryTest {

    private static final String URL = "jdbc:pooledtest:db";

    private final List<String> opened = new ArrayList<String>();

    private final Driver driver = new Driver() {
        public Connection connect(String url, Properties info) {
            if (!acceptsURL(url)) {
                return null;
            }
            opened.add(url + " " + info.getProperty("user") + " " + info.getProperty("password"));
            return fakeConnection();
        }

        public boolean acceptsURL(String url) {
            return url.startsWith("jdbc:pooledtest:");
        }

        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
            return new DriverPropertyInfo[0];
        }

        public int getMajorVersion() {
            return 1;
        }

        public int getMinorVersion() {
            return 0;
        }

        public boolean jdbcCompliant() {
            return false;
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            throw new SQLFeatureNotSupportedException();
        }
    };

    /** A connection that starts outside auto-commit and answers everything else with defaults. */
    private static Connection fakeConnection() {
        final boolean[] state = {false, false}; // auto-commit, closed
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[]{Connection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setAutoCommit": state[0] = (Boolean) args[0]; return null;
                        case "getAutoCommit": return state[0];
                        case "close": state[1] = true; return null;
                        case "isClosed": return state[1];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                    }
                });
    }

    @Before
    public void register() throws SQLException {
        DriverManager.registerDriver(driver);
    }

    @After
    public void deregister() throws SQLException {
        DriverManager.deregisterDriver(driver);
    }

    /** The data source opens connections with the factory's uri and credentials, in auto-commit mode, and reuses a closed one from its pool. */
    @Test
    public void connectsWithStoredCredentialsAndPoolsConnections() throws Exception {
        DataSource dataSource = new PooledDataSourceFactory(URL, "scott", "tiger").create();

        Connection first = dataSource.getConnection();
        assertTrue(first.getAutoCommit());
        first.close();
        dataSource.getConnection().close();

        assertEquals(List.of(URL + " scott tiger"), opened);
    }
}
