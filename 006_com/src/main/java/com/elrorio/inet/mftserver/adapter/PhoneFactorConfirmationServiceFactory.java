package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationServiceFactory;
import com.elrorio.inet.mftserver.operation.MftOperationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorConfirmationServiceFactory implements AdministratorConfirmationServiceFactory {

    @Override
    public AdministratorConfirmationService create(AdministratorConfirmationServiceConfiguration config) throws MftOperationException {
        try {
            AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData pfData = config.getPhoneFactorServiceData();
            PFAuth pfAuth = new PFAuth();
            pfAuth.initialize(withTrailingSeparator(pfData.getLicenseDirectory()), pfData.getPassword());
            pfAuth.setAllowInternationalCalls(pfData.isInternationalCallsAllowed());
            return new PhoneFactorConfirmationService(pfAuth);
        } catch (Exception e) {
            throw MftOperationException.wrap(e);
        }
    }

    private String withTrailingSeparator(String path) {
        return path.endsWith(File.separatorChar + "") ? path : (path + File.separatorChar);
    }
}
