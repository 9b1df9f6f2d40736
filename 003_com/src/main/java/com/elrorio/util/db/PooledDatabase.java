package com.elrorio.util.db;

import com.elrorio.util.event.AbstractEvent;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class PooledDatabase implements Database {

    private final String url;
    private final String username;
    private final String password;
    private final int poolSize;
    private final long idleConnectionTTL;
    private final GenericObjectPool pool;
    private final DataSource base;
    public static boolean toggleFlag;

    public PooledDatabase(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        boolean flag = PooledDatabase.toggleFlag;
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.idleConnectionTTL = idleConnectionTTL;
        pool = new GenericObjectPool(null);
        pool.setWhenExhaustedAction((byte) 2);
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);
        pool.setMaxIdle(this.poolSize);
        pool.setTimeBetweenEvictionRunsMillis(60000L);
        pool.setMinEvictableIdleTimeMillis(this.idleConnectionTTL);
        DriverManagerConnectionFactory factory = new DriverManagerConnectionFactory(this.url, this.username, this.password);
        // registers itself as the pool's object factory
        new PoolableConnectionFactory(factory, pool, null, null, false, true);
        base = new PoolingDataSource(pool);
        if (flag) {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        }
    }


    public Connection getConnection() throws SQLException {
        return base.getConnection();
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return base.getConnection(username, password);
    }

    public int getLoginTimeout() throws SQLException {
        return base.getLoginTimeout();
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        base.setLoginTimeout(seconds);
    }

    public PrintWriter getLogWriter() throws SQLException {
        return base.getLogWriter();
    }

    public void setLogWriter(PrintWriter writer) throws SQLException {
        base.setLogWriter(writer);
    }

    public Object unwrap(Class iface) throws SQLException {
        throw new SQLException(messages[2]);
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return false;
    }


    public void close() {
        try {
            pool.close();
        } catch (Exception e) {
            Logger.getLogger(messages[1]).log(Level.WARNING, messages[0], e);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }


    public String getPassword() {
        return password;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x4f;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '1' : i % 5 == 2 ? 'O' : i % 5 == 3 ? '\r' : 'O' : '\017';
        }
        return new String(ac).intern();
    }
}
