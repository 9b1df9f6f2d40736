package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

public class DefaultAuthenticatorFactory2 implements AuthenticatorFactory {

    @Override
    public AdministratorAuthenticator createAuthenticator(AdministratorConfirmationServiceConfiguration configuration) { return new NoOpAdministratorAuthenticator(); }
}
