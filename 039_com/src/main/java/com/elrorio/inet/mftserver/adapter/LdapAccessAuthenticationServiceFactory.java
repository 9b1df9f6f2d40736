package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAccessAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

public class LdapAccessAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration adminConfig)
            throws AuthenticationConfigurationException {
        checkConfigurationType(adminConfig);
        LdapAccessAuthenticationServiceConfiguration conf =
                (LdapAccessAuthenticationServiceConfiguration) adminConfig;

        LdapContextFactory connectionFactory = new LdapContextFactory(conf.getAddress(),
                Time.millis(conf.getConnectionTimeoutMillis()), conf.isSslRequired(), conf.getFailoverServers());

        return new LdapBindAuthenticationService(connectionFactory, conf.getUserDnPattern(),
                conf.isEmptyPasswordAllowed());
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration conf)
            throws InvalidConfigurationException {
        if (!(conf instanceof LdapAccessAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(conf);
        }
    }
}
