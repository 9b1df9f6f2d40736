package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.dbcp2.DriverManagerConnectionFactory;
import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDataSource;
import org.apache.commons.pool2.impl.GenericObjectPool;

public class PooledDataSource implements ManagedDataSource {

    private final String url;
    private final String user;
    private final String password;
    private final int maxIdle;
    private final Time idleTimeout;

    private final GenericObjectPool pool;
    private final PoolingDataSource poolingSource;

    private static final String[] MESSAGES;

    static {
        // decode the stored texts, packed as length-prefixed segments
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (52 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        MESSAGES = strings;
    }

    public PooledDataSource(String url, String user, String password, int maxIdle, Time idleTimeout) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxIdle = maxIdle;

        Preconditions.checkNotNull(idleTimeout);
        this.idleTimeout = idleTimeout;

        DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(url, user, password);
        PoolableConnectionFactory socketFactory = new PoolableConnectionFactory(connectionFactory, null);

        pool = new GenericObjectPool(socketFactory);
        pool.setMaxIdle(maxIdle);
        pool.setMaxTotal(-1);
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);
        pool.setTestWhileIdle(true);
        pool.setMinEvictableIdle(Duration.ofMillis(idleTimeout.toMillis()));
        pool.setTimeBetweenEvictionRuns(Duration.ofMillis(10_000));
        socketFactory.setPool(pool);
        poolingSource = new PoolingDataSource(pool);
    }

    @Override
    public Logger getParentLogger() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Connection getConnection() throws SQLException {
        try {
            return poolingSource.getConnection();
        } catch (SQLException e) {
            return poolingSource.getConnection();
        }
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        try {
            return poolingSource.getConnection(user, password);
        } catch (SQLException e) {
            return poolingSource.getConnection(user, password);
        }
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return poolingSource.getLoginTimeout();
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        poolingSource.setLoginTimeout(seconds);
    }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return poolingSource.getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        poolingSource.setLogWriter(out);
    }

    @Override
    public Object unwrap(Class iface) throws SQLException {
        throw new SQLException(MESSAGES[1]);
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
        } catch (Exception ignore) {
            Logger.getLogger(MESSAGES[0]).log(Level.WARNING, MESSAGES[2], ignore);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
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
}
