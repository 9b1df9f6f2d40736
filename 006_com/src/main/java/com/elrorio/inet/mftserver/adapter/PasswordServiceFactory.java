package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorRepository;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceCreationException;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class PasswordServiceFactory implements AuthenticationServiceFactory {

    private final AdministratorRepository authenticator;

    public PasswordServiceFactory(AdministratorRepository authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration conf) throws AuthenticationServiceCreationException {
        checkPasswordConfiguration(conf);

        return new PasswordAuthenticationService(authenticator);
    }

    private void checkPasswordConfiguration(final AdministratorAuthenticationServiceConfiguration conf) throws UnsupportedConfigurationException {
        try {
            if (conf instanceof PasswordAuthenticationServiceConfiguration) return;
            throw new UnsupportedConfigurationException(conf);
        } catch (UnsupportedConfigurationException exc) {
            throw passThrough(exc);
        }
    }

    private static UnsupportedConfigurationException passThrough(UnsupportedConfigurationException exception) {
        return exception;
    }
}
