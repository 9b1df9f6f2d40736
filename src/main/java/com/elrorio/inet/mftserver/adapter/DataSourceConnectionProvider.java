package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.Connection;

import javax.sql.DataSource;

public class DataSourceConnectionProvider implements ConnectionProvider {

    private final DataSource dataSource;

    public DataSourceConnectionProvider(DataSource dataSource) {
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    @Override
    public Connection connect(String repositoryRoot) throws Exception {
        return dataSource.getConnection();
    }

    @Override
    public void release() {
        // nothing to release
    }
}
