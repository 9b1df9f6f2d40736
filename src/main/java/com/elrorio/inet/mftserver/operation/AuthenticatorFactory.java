package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

public interface AuthenticatorFactory {
    AdministratorAuthenticator createAuthenticator(AdministratorConfirmationServiceConfiguration configuration) throws AuthenticatorException;
}
