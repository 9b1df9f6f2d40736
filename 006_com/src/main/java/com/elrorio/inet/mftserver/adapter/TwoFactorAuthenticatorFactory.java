package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorAuthenticator;
import com.elrorio.inet.mftserver.operation.AuthenticatorFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class TwoFactorAuthenticatorFactory implements AuthenticatorFactory {
    @Override
    public AdministratorAuthenticator createAuthenticator(AdministratorConfirmationServiceConfiguration configuration) {
        GoogleAuthenticator authenticator = new GoogleAuthenticator();
        return new GoogleAdministratorAuthenticator(authenticator);
    }
}
