package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class GoogleOtpServiceFactory implements AdministratorConfirmationServiceFactory {

    @Override
    public AdministratorConfirmationService create(AdministratorConfirmationServiceConfiguration configuration) {
        GoogleAuthenticator authenticator = new GoogleAuthenticator();
        return new GoogleOtpOperation(authenticator);
    }
}
