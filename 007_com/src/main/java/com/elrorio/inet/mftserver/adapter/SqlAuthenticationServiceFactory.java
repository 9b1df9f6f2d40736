/*
 * Builds a DataSourceAuthenticationService from an SQL administrator configuration by creating a
 * SimpleDataSource from its URL and login, then passing on its SQL, statement type and hasher.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.util.SimpleDataSource;

public class SqlAuthenticationServiceFactory implements AuthenticationServiceFactory {

    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        // Checked before the try, so a configuration of the wrong type surfaces as
        // UnsupportedConfigurationTypeException and is not wrapped.
        validateConfiguration(configuration);

        try {
            SqlAuthenticationServiceConfiguration config = (SqlAuthenticationServiceConfiguration)configuration;
            SimpleDataSource dataSource = new SimpleDataSource(config.getUrl(), config.getUsername(), config.getPassword());
            // Any exception from building the data source or the service, including the
            // constructor's null checks, is rethrown as AuthenticationServiceFactoryException. If
            // config.hasher() returns null, the service binds passwords unhashed.
            return new DataSourceAuthenticationService(dataSource, config.getSql(), config.getStatementType(), config.hasher());
        } catch (Exception ex) {
            throw new AuthenticationServiceFactoryException(ex);
        }
    }

    private void validateConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof SqlAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationTypeException(configuration);
        }
    }

}
