/*
 * Builds a DBCP connection pool on demand from a JDBC URL and credentials fixed at construction. A
 * successful create may also toggle the static flag that PooledDatabase reads.
 */
package com.elrorio.util.db;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class PooledDataSourceFactory implements DataSourceFactory {

    private final String uri;
    private final String username;
    private final String password;

    /**
     * Assert.notNull checks all three values before they are stored.
     */
    public PooledDataSourceFactory(String uri, String username, String password) {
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
        boolean savedFlag = PooledDataSourceFactory.flag;
        PoolingDataSource b;
        try {
            // The pool starts without a factory. Constructing PoolableConnectionFactory with it
            // registers that factory on the pool, so the object need not be kept. Connections
            // default to read-write with auto-commit on.
            GenericObjectPool connectionPool = new GenericObjectPool(null);
            DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(uri, username, password);
            new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, true);
            b = new PoolingDataSource(connectionPool);
        } catch (Exception e) {
            throw new CreationException(e);
        }
        // Flag flips only after a successful build and only while AbstractEvent.counter is
        // nonzero.
        if (AbstractEvent.counter != 0) {
            PooledDataSourceFactory.flag = !savedFlag;
        }
        return b;
    }

    // Control-flow flag shared with PooledDatabase
    public static boolean flag;
}
