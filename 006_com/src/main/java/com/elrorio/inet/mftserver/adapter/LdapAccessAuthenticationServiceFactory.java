package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAccessAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

/**
 * Factory for creating Bind authentication service instances for use by administrators.
 */
public class LdapAccessAuthenticationServiceFactory implements AuthenticationServiceFactory {

    /**
     * Creates instance of the service.
     * @param configuration Configuration.
     * @return Authentication service or throws error.
     * @throws AuthenticationConfigurationException If service factory is not
     * defined for supplied configuration or any other error occurs.
     */
    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration)
            throws AuthenticationConfigurationException {
        requireLdapAccessConfiguration(configuration);

        LdapAccessAuthenticationServiceConfiguration ldapConfiguration =
                (LdapAccessAuthenticationServiceConfiguration) configuration;

        LdapContextFactory escapeConfig = new LdapContextFactory(
                ldapConfiguration.getAddress(),
                Time.millis(ldapConfiguration.getConnectionTimeoutMillis()),
                ldapConfiguration.isSslRequired(),
                ldapConfiguration.getFailoverServers());

        return new LdapBindAuthenticationService(
                escapeConfig,
                ldapConfiguration.getUserDnPattern(),
                ldapConfiguration.isEmptyPasswordAllowed(),
                ldapConfiguration.getRoleName(),
                ldapConfiguration.getUsernameConversionType());
    }

    private void requireLdapAccessConfiguration(AdministratorAuthenticationServiceConfiguration configuration)
            throws UnsupportedConfigurationException {
        if (!(configuration instanceof LdapAccessAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationException(configuration);
        }
    }
}
