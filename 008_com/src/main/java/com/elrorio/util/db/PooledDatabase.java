package com.elrorio.util.db;

import com.elrorio.inet.mftserver.operation.database.Database;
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

/**
 * Implements {@link Database}, a connection pool
 * extension that enables the re-use/caching of connections.
 * The connection caching is implemented using Apache Commons DBCP.
 *
 */
public class PooledDatabase implements Database {

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    private final String url;
    private final String username;
    private final String password;
    private final int poolSize;
    private final long idleConnectionTTL;
    private final GenericObjectPool pool;
    private final DataSource base;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Creates a new instance with the supplied database connection properties,
     * along with the pool size and connection idle time-to-live parameters.
     *
     * @param url the database URL
     * @param username the database username
     * @param password the database password
     * @param poolSize the pool size
     * @param idleConnectionTTL the timeout in milliseconds
     */
    public PooledDatabase(final String url, final String username, final String password,
                   final int poolSize, final long idleConnectionTTL) {
        int flowState = PooledDatabase.activeFlag;
        this.url = url;
        this.username = username;
        this.password = password;
        this.poolSize = poolSize;
        this.idleConnectionTTL = idleConnectionTTL;

        this.pool = new GenericObjectPool(null);
        this.pool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
        this.pool.setTestOnBorrow(true);
        this.pool.setTestOnReturn(true);
        this.pool.setMaxIdle(this.poolSize);
        this.pool.setTimeBetweenEvictionRunsMillis(60000L);
        this.pool.setMinEvictableIdleTimeMillis(idleConnectionTTL);

        final DriverManagerConnectionFactory factory =
            new DriverManagerConnectionFactory(url, username, password);

        new PoolableConnectionFactory(factory, this.pool, null, null,
            false, true);

        this.base = new PoolingDataSource(pool);
        if (flowState != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    //--------------------------------------------------------------------------
    // Database Contract
    //--------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Connection getConnection() throws SQLException {
        return base.getConnection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Connection getConnection(final String username, final String password)
        throws SQLException {
        return base.getConnection(username, password);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return base.getLoginTimeout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLoginTimeout(final int seconds) throws SQLException {
        base.setLoginTimeout(seconds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return base.getLogWriter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLogWriter(final PrintWriter writer) throws SQLException {
        base.setLogWriter(writer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object unwrap(final Class type) throws SQLException {
        throw new SQLException(messages[2]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWrapperFor(final Class type) throws SQLException {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        try { this.pool.close(); }
        catch (final Exception e) {
            Logger.getLogger(messages[1]).log(Level.WARNING, messages[0], e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUsername() {
        return username;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Returns the size of the connection pool.
     *
     * @return the size
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Returns the timeout for an idle connection.
     *
     * @return the timeout in milliseconds
     */
    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }


        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 68); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 52 : i % 5 == 1 ? 33 : i % 5 == 2 ? 37 : i % 5 == 3 ? 28 : 68));
        } return new String(chars).intern();
    }
    private static final String[] messages = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
    public static int activeFlag;
}
