package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.DatabaseAccessAuthenticationServiceConfiguration;

public class DatabaseAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        requireDatabaseConfiguration(configuration);
        DatabaseAccessAuthenticationServiceConfiguration databaseConfiguration =
                (DatabaseAccessAuthenticationServiceConfiguration) configuration;
        return new DatabaseAuthenticationService(databaseConfiguration.getUrl());
    }

    private void requireDatabaseConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof DatabaseAccessAuthenticationServiceConfiguration))
            throw new UnsupportedConfigurationTypeException(configuration);
    }
}
