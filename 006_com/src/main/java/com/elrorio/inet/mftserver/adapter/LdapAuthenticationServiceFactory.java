package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

/**
 * Factory for creating Search authentication service instances.
 */
public class LdapAuthenticationServiceFactory implements AuthenticationServiceFactory {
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
        requireLdapConfiguration(configuration);

        try {
            LdapAuthenticationServiceConfiguration ldapConfiguration =
                    (LdapAuthenticationServiceConfiguration) configuration;

            LdapContextFactory escapeConfig = new LdapContextFactory(
                    ldapConfiguration.getAddress(),
                    Time.millis(ldapConfiguration.getConnectionTimeoutMillis()),
                    ldapConfiguration.isSslRequired(),
                    ldapConfiguration.getFailoverServers());

            return new LdapSearchAuthenticationService(
                    escapeConfig,
                    ldapConfiguration.getBaseDn(),
                    ldapConfiguration.getUserDn(),
                    ldapConfiguration.getSearchUserDn(),
                    ldapConfiguration.getPassword(),
                    ldapConfiguration.getFilter(),
                    ldapConfiguration.hasher(),
                    ldapConfiguration.isEmptyPasswordAllowed(),
                    ldapConfiguration.getRoleName(),
                    ldapConfiguration.getUsernameConversionType());

        } catch (Exception e) {
            throw AuthenticationConfigurationException.wrap(e);
        }
    }

    private void requireLdapConfiguration(AdministratorAuthenticationServiceConfiguration configuration)
            throws UnsupportedConfigurationException {
        if (!(configuration instanceof LdapAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationException(configuration);
        }
    }
}
