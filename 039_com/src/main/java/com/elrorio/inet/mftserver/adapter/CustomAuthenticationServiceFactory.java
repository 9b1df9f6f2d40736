package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.CustomAuthenticationServiceConfiguration;

public class CustomAuthenticationServiceFactory implements AuthenticationServiceFactory {
    private static final String errorPrefix = "".intern();

    @Override
    public AuthenticationService createAuthenticationService(
            AdministratorAuthenticationServiceConfiguration adminConfig) throws AuthenticationConfigurationException {
        checkConfigurationType(adminConfig);
        CustomAuthenticationServiceConfiguration conf =
                (CustomAuthenticationServiceConfiguration) adminConfig;

        try {
            return (AuthenticationService) Class.forName(conf.getServiceClassName()).newInstance();
        } catch (ClassNotFoundException ex1) {
            throw new AuthenticationConfigurationException(errorPrefix + conf.getServiceClassName());
        } catch (Exception ex) {
            throw AuthenticationConfigurationException.wrap(ex);
        }
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration conf)
            throws InvalidConfigurationException {
        if (!(conf instanceof CustomAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(conf);
        }
    }
}
