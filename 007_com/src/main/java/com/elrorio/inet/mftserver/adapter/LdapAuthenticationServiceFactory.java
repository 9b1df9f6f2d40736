package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAccessAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

public class LdapAuthenticationServiceFactory implements AuthenticationServiceFactory {

    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        requireLdapConfiguration(configuration);
        LdapAccessAuthenticationServiceConfiguration ldapConfiguration =
                (LdapAccessAuthenticationServiceConfiguration) configuration;
        LdapDirContextFactory dirContextFactory = new LdapDirContextFactory(
                ldapConfiguration.getAddress(),
                Time.millis(ldapConfiguration.getConnectionTimeoutMillis()),
                ldapConfiguration.isSslRequired(),
                ldapConfiguration.getFailoverServers()
        );
        return new CommandLineConfiguration(
                dirContextFactory,
                ldapConfiguration.getUserDnPattern(),
                ldapConfiguration.isEmptyPasswordAllowed()
        );
    }

    private void requireLdapConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof LdapAccessAuthenticationServiceConfiguration))
            throw new UnsupportedConfigurationTypeException(configuration);
    }
}
