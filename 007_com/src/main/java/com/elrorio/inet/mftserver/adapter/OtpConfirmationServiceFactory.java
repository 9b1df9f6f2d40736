package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationProvider;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.warrenstrange.googleauth.GoogleAuthenticator;

public class OtpConfirmationServiceFactory implements AdministratorConfirmationProvider {
    @Override
    public ConfirmationService provide(AdministratorConfirmationServiceConfiguration administratorConfirmationServiceConfiguration) {
        GoogleAuthenticator ga = new GoogleAuthenticator();
        return new OtpConfirmationService(ga);
    }
}
