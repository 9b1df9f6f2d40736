package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.SqlAuthenticationServiceConfiguration;
import com.elrorio.util.DriverDataSource;

public class SqlAuthenticationServiceFactory implements AuthenticationServiceFactory {

    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceException {
        checkConfigurationType(configuration);
        try {
            SqlAuthenticationServiceConfiguration sqlConfiguration = (SqlAuthenticationServiceConfiguration) configuration;
            DriverDataSource dataSource = new DriverDataSource(sqlConfiguration.getUrl(), sqlConfiguration.getUsername(), sqlConfiguration.getPassword());
            return new SqlAuthenticationService(dataSource, sqlConfiguration.getSql(), sqlConfiguration.getStatementType(), sqlConfiguration.hasher());
        } catch (Exception e) {
            throw new AuthenticationServiceException(e);
        }
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration config) throws UnsupportedConfigurationException {
        try {
            if (!(config instanceof SqlAuthenticationServiceConfiguration))
                throw new UnsupportedConfigurationException(config);
        } catch(UnsupportedConfigurationException exception) {
            throw unchanged(exception);
        }
    }

    private static UnsupportedConfigurationException unchanged(UnsupportedConfigurationException exception) {
        return exception;
    }
}
