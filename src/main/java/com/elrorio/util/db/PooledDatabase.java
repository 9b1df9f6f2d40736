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
    private final int    poolSize;
    private final long   idleConnectionTTL;

    private final GenericObjectPool pool;
    private final DataSource base;

    public static boolean enabled;
    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    private static String decrypt(char[] chars) {
        char[] decrypted = new char[chars.length];
        System.arraycopy(chars, 0, decrypted, 0, chars.length);
        for (int i = 0, len = decrypted.length; i < len; i++) {
            switch (i % 5) {
                case 0: decrypted[i] ^= '#'; break;
                case 1: decrypted[i] ^= '\\'; break;
                case 2: decrypted[i] ^= '@'; break;
                case 3: decrypted[i] ^= ']'; break;
                default: decrypted[i] ^= '>'; break;
            }
        }
        return new String(decrypted).intern();
    }

    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= '>';
        }
        return result;
    }

    public PooledDatabase(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        boolean wasEnabled = enabled;
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.idleConnectionTTL = idleConnectionTTL;

        pool = new GenericObjectPool(null);
        pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        pool.setTestOnBorrow(true);
        pool.setTestOnReturn(true);
        pool.setMaxIdle(this.poolSize);
        pool.setTimeBetweenEvictionRunsMillis(60 * 1000);
        pool.setMinEvictableIdleTimeMillis(this.idleConnectionTTL);

        DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(this.url, this.username, this.password);
        new PoolableConnectionFactory(connectionFactory, pool, null, null, false, true);
        base = new PoolingDataSource(pool);
        if (wasEnabled) {
            AbstractEvent.counter++;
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

    public void setLogWriter(PrintWriter out) throws SQLException {
        base.setLogWriter(out);
    }

    public Object unwrap(Class iface) throws SQLException {
        throw new SQLException(strings[2]);
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return false;
    }

    public void close() {
        try {
            pool.close();
        } catch (Exception e) {
            Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], e);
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

}
