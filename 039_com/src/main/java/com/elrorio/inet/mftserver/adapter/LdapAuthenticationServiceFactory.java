package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.LdapAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

public class LdapAuthenticationServiceFactory implements AuthenticationServiceFactory {
    @Override
    public AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration adminConfig)
            throws AuthenticationConfigurationException {
        checkConfigurationType(adminConfig);
        try {
            LdapAuthenticationServiceConfiguration conf =
                    (LdapAuthenticationServiceConfiguration) adminConfig;

            LdapContextFactory connectionFactory = new LdapContextFactory(conf.getAddress(),
                    Time.millis(conf.getConnectionTimeoutMillis()), conf.isSslRequired(), conf.getFailoverServers());

            return new LdapSearchAuthenticationService(connectionFactory, conf.getBaseDn(), conf.getUserDn(),
                    conf.getSearchUserDn(), conf.getPassword(), conf.getFilter(), conf.hasher(),
                    conf.isEmptyPasswordAllowed());

        } catch (Exception ex) {
            throw AuthenticationConfigurationException.wrap(ex);
        }
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration conf)
            throws InvalidConfigurationException {
        if (!(conf instanceof LdapAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(conf);
        }
    }
}
