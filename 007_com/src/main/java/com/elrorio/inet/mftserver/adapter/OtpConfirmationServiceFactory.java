package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.ConfirmationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class OtpConfirmationServiceFactory implements ConfirmationServiceFactory {
    @Override
    public ConfirmationService createConfirmationService(AdministratorConfirmationServiceConfiguration administratorConfirmationServiceConfiguration) {
        GoogleAuthenticator ga = new GoogleAuthenticator();
        return new OtpConfirmationService(ga);
    }
}
