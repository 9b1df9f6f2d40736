package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PasswordChecker;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.ServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class PasswordAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private final PasswordChecker authenticator;

    public PasswordAuthenticationServiceFactory(PasswordChecker authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration) throws ServiceCreationException {
        requirePasswordConfiguration(configuration);
        return new PasswordAuthenticationService(authenticator);
    }

    private void requirePasswordConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationException {
        if(!(configuration instanceof PasswordAuthenticationServiceConfiguration))
            throw new UnsupportedConfigurationException(configuration);
    }
}
