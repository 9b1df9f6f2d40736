package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.dbcp2.ConnectionFactory;
import org.apache.commons.dbcp2.DriverManagerConnectionFactory;
import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDataSource;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class ConnectionPool implements ConnectionSource {

    private final String jdbcUrl;
    private final String username;
    private final String password;
    private final int maxIdle;
    private final Time idleTimeout;

    private final GenericObjectPool pool;
    private final PoolingDataSource dataSource;

    private static final String[] messages;

    // decodes the packed message strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 17;
                }

                chars[index] = (char) (chars[index] ^ (126 ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }

            chunkLength = packed.charAt(offset);
        }

        messages = decoded;
    }

    public ConnectionPool(String jdbcUrl, String username, String password, int maxIdleConnection, Time idleTimeout) {
        this.jdbcUrl = jdbcUrl;
        this.username = username;
        this.password = password;
        this.maxIdle = maxIdleConnection;

        Parameters.assertNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;

        ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(jdbcUrl, username, password);
        PoolableConnectionFactory poolableConnectionFactory = new PoolableConnectionFactory(connectionFactory, null);

        final Parameters[] flags = ConfigException.getFlags();
        pool = new GenericObjectPool(poolableConnectionFactory);

        final Parameters[] currentFlags = flags;

        try {
            pool.setMaxIdle(maxIdleConnection);
            pool.setMaxTotal(-1);
            pool.setTestOnBorrow(true);
            pool.setTestOnReturn(true);
            pool.setTestWhileIdle(true);
            pool.setMinEvictableIdle(Duration.ofMillis(idleTimeout.toMillis()));
            pool.setTimeBetweenEvictionRuns(Duration.ofMillis(10000L));

            poolableConnectionFactory.setPool(pool);

            dataSource = new PoolingDataSource(pool);
            if (currentFlags == null) {
                Parameters.setFlags(new int[1]);
            }

        } catch (UnsupportedOperationException e) {
            throw passThrough(e);
        }
    }

    @Override
    public Logger getParentLogger() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Connection getConnection() throws SQLException {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            // try second
            return dataSource.getConnection();
        }
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        try {
            return dataSource.getConnection(username, password);
        } catch (SQLException e) {
            // try second
            return dataSource.getConnection(username, password);
        }
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    @Override
    public Object unwrap(Class iface) throws SQLException {
        throw new SQLException(messages[0]);
    }

    @Override
    public boolean isWrapperFor(Class iface) throws SQLException {
        return false;
    }

    @Override
    public void close() {
        try {
            pool.clear();
            pool.close();
        } catch (Exception e) {
            Logger.getLogger(messages[2]).log(Level.WARNING, messages[1], e);
        }
    }

    @Override
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public Time getIdleTimeout() {
        return idleTimeout;
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) {
        return e;
    }
}
