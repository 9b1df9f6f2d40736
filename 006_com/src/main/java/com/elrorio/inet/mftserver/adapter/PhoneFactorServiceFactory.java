package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorAuthenticator;
import com.elrorio.inet.mftserver.operation.AuthenticatorCreationException;
import com.elrorio.inet.mftserver.operation.AuthenticatorFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory implements AuthenticatorFactory {
    @Override
    public AdministratorAuthenticator createAuthenticator(AdministratorConfirmationServiceConfiguration conf) throws AuthenticatorCreationException {
        try {
            AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData phoneFactorServiceData = conf.getPhoneFactorServiceData();
            PFAuth pfAuth = new PFAuth();
            pfAuth.initialize(
                    withTrailingSeparator(phoneFactorServiceData.getLicenseDirectory()),
                    phoneFactorServiceData.getPassword()
            );
            pfAuth.setAllowInternationalCalls(phoneFactorServiceData.isInternationalCallsAllowed());

            return new PhoneFactorConfirmationService(pfAuth);
        } catch (Exception e) {
            throw AuthenticatorCreationException.wrap(e);
        }
    }

    private String withTrailingSeparator(String path) {
        return path.endsWith(File.separatorChar + "") ? path : path + File.separatorChar;
    }
}
