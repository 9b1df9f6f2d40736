package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorManager;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.InvalidConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class DelegatingAuthenticationServiceFactory implements AuthenticationServiceFactory {
    private final AdministratorManager authenticator;

    public DelegatingAuthenticationServiceFactory(AdministratorManager authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationConfigurationException {
        checkConfigurationType(configuration);
        return new DelegatingAuthenticationService(authenticator);
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws InvalidConfigurationException {
        if(!(configuration instanceof PasswordAuthenticationServiceConfiguration)) {
            throw new InvalidConfigurationException(configuration);
        }
    }
}
