package com.elrorio.util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class PooledDataSource implements UrlDataSource {

    private final String url;
    private final String user;
    private final String password;
    private final int maxIdle;
    private final Time idleTimeout;

    private final GenericObjectPool pool;
    private final PoolableConnectionFactory connectionFactory;
    private final PoolingDataSource dataSource;

    public PooledDataSource(String url, String user, String password, int maxIdle, Time idleTimeout) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxIdle = maxIdle;
        Preconditions.requireNonNull(idleTimeout);
        this.idleTimeout = idleTimeout;

        pool = new GenericObjectPool(null);
        pool.setMaxIdle(maxIdle);
        pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);
        pool.setTestWhileIdle(true);
        pool.setMinEvictableIdleTimeMillis(idleTimeout.toMillis());
        pool.setTimeBetweenEvictionRunsMillis(10000);

        connectionFactory = new PoolableConnectionFactory(new DriverManagerConnectionFactory(url, user, password),
                pool, null, null, false, true);

        dataSource = new PoolingDataSource(pool);
    }

    @Override
    public Logger getParentLogger() {
        throw new UnsupportedOperationException();
    }

    // Retries once when the first attempt fails.
    @Override
    public Connection getConnection() throws SQLException {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            return dataSource.getConnection();
        }
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        try {
            return dataSource.getConnection(username, password);
        } catch (SQLException e) {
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
        throw new SQLException("");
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
            Logger.getLogger("").log(Level.WARNING, "", e);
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
