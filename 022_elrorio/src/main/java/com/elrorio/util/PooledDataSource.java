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

public class PooledDataSource implements JdbcDataSource {

    private final String url;
    private final String user;
    private final String password;
    private final int maxIdle;
    private final Time idleTime;
    private final GenericObjectPool pool;
    private final PoolableConnectionFactory factory;
    private final PoolingDataSource dataSource;

    private static final String[] messages = {"", "", ""};

    public PooledDataSource(String url, String user, String password, int maxIdle, Time idleTime) {

        this.url = url;
        this.user = user;
        this.password = password;
        this.maxIdle = maxIdle;
        Parameters.assertNotNull(idleTime);
        this.idleTime = idleTime;

        pool = new GenericObjectPool(null);
        pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);
        pool.setMaxIdle(this.maxIdle);
        pool.setTimeBetweenEvictionRunsMillis(60_000L);
        pool.setMinEvictableIdleTimeMillis(this.idleTime.toMillis());

        factory = new PoolableConnectionFactory(new DriverManagerConnectionFactory(this.url, this.user, this.password),
            pool, null, null, false, true);

        dataSource = new PoolingDataSource(pool);
    }

    @Override
    public Logger getParentLogger() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Connection getConnection() throws SQLException {
        try {
            return dataSource.getConnection();
        } catch (SQLException ex) {
            return dataSource.getConnection();
        }
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        try {
            return dataSource.getConnection(user, password);
        } catch (SQLException ex) {
            return dataSource.getConnection(user, password);
        }
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    @Override
    public void setLoginTimeout(int timeout) throws SQLException {
        dataSource.setLoginTimeout(timeout);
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
        throw new SQLException(messages[2]);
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
        } catch (Exception ex) {
            Logger.getLogger(messages[1]).log(Level.WARNING, messages[0], ex);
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

    public Time getIdleTime() {
        return idleTime;
    }
}
