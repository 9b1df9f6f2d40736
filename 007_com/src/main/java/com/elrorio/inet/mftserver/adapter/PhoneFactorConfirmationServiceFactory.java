package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.AdministratorConfirmationService;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationServiceException;
import com.elrorio.inet.mftserver.operation.AdministratorConfirmationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorConfirmationServiceFactory implements AdministratorConfirmationServiceFactory
{
    @Override
    public AdministratorConfirmationService create(AdministratorConfirmationServiceConfiguration configuration) throws AdministratorConfirmationServiceException
    {
        try
        {
            AdministratorConfirmationServiceConfiguration.PhoneFactorServiceData phoneFactorServiceData = configuration.getPhoneFactorServiceData();

            PFAuth auth = new PFAuth();
            auth.initialize(withTrailingSeparator(phoneFactorServiceData.getLicenseDirectory()), phoneFactorServiceData.getPassword());
            auth.setAllowInternationalCalls(phoneFactorServiceData.isInternationalCallsAllowed());

            return new PhoneFactorConfirmationService(auth);

        }
        catch (Exception e)
        {
            throw AdministratorConfirmationServiceException.wrap(e);
        }
    }

    private String withTrailingSeparator(String path)
    {
        return (path.endsWith(File.separatorChar + "") ? path : path + File.separatorChar);
    }
}
