package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PasswordVerifier;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class PasswordAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private final PasswordVerifier verifier;

    public PasswordAuthenticationServiceFactory(PasswordVerifier verifier) {
        Parameters.assertNotNull(verifier);
        this.verifier = verifier;
    }

    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration)
            throws AuthenticationServiceFactoryException {

        checkConfigurationType(configuration);
        return new PasswordAuthenticationService(verifier);
    }

    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof PasswordAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationTypeException(configuration);
        }
    }
}
