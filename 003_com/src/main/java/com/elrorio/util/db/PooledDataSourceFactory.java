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


    public DataSource create() throws DataSourceFactory.CreationException {
        boolean flag = PooledDatabase.toggleFlag;
        PoolingDataSource source;
        try {
            GenericObjectPool pool = new GenericObjectPool(null);
            DriverManagerConnectionFactory factory = new DriverManagerConnectionFactory(uri, username, password);
            // registers itself as the pool's object factory
            new PoolableConnectionFactory(factory, pool, null, null, false, true);
            source = new PoolingDataSource(pool);
        } catch (Exception e) {
            throw new DataSourceFactory.CreationException(e);
        }
        if (AbstractEvent.guardFlag) {
            PooledDatabase.toggleFlag = !flag;
        }
        return source;
    }
}
