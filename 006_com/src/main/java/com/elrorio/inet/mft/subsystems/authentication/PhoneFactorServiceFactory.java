/*
 * Creates a phone confirmation service from a PhoneFactor configuration. A new PFAuth client is
 * initialized with the license directory and password, told whether international calls are
 * allowed, and then handed to the service. Any other configuration type is rejected, and any
 * Exception is rethrown wrapped in ConfirmationException.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory implements ConfirmationServiceFactory {

    @Override
    public ConfirmationService createConfirmationService(UserConfirmationServiceConfiguration configuration)
            throws ConfirmationException {
        try {
            if (configuration instanceof PFServiceDescriptor) {
                PFServiceDescriptor config = (PFServiceDescriptor) configuration;
                PFAuth pfAuth = new PFAuth();
                // The directory is made to end in the platform separator before initialize, so on
                // Unix "/opt/lic" becomes "/opt/lic/" and "/opt/lic/" stays as it is.
                String licenseDirectory = withTrailingSeparator(config.getLicenseDirectory());
                pfAuth.initialize(licenseDirectory, config.getPassword());
                pfAuth.setAllowInternationalCalls(config.isInternationalCallsAllowed());
                return new PhoneFactorConfirmationService(configuration, pfAuth);
            } else {
                throw new UnsupportedConfigurationException(configuration);
            }
        } catch (Exception e) {
            throw ConfirmationException.wrap(e);
        }
    }

    /**
     * A separator is appended only when it is missing; a null dir throws NullPointerException,
     * which the catch in createConfirmationService wraps.
     */
    private String withTrailingSeparator(String dir) {
        return dir.endsWith(File.separatorChar + "") ? dir : dir + File.separatorChar;
    }

}
