/*
 * Builds a pool of JDBC connections, opened through DriverManager with the stored uri and
 * credentials, and returns a PoolingDataSource over it. Each create call makes a new, independent
 * pool.
 */
package com.elrorio.util.db;

import com.elrorio.util.Assert;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Creates instances of {@link org.apache.commons.dbcp.PoolingDataSource}.
 */
public class PooledDataSourceFactory implements DataSourceFactory {

    private final String uri;
    private final String username;
    private final String password;

    /**
     * Constructor.
     *
     * @param uri    uri
     * @param username username
     * @param password password
     */
    public PooledDataSourceFactory(String uri, String username, String password) {
        // All three values must be non-null.
        Assert.notNull(uri);
        this.uri = uri;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public DataSource create() throws CreationException {
        try {
            // The pool starts with no object factory; the PoolableConnectionFactory built below
            // installs itself into it.
            GenericObjectPool connectionPool = new GenericObjectPool(null);
            // DriverManager must be able to find a JDBC driver for the uri when connections are
            // opened.
            DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(uri, username, password);
            // registers itself as the object factory of the pool
            new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, true);
            return new PoolingDataSource(connectionPool);
        } catch (Exception e) {
            // Any failure while building the pool is wrapped in the checked CreationException.
            throw new CreationException(e);
        }
    }
}
