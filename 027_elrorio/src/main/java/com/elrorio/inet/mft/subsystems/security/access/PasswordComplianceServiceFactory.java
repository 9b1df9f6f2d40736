package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class PasswordComplianceServiceFactory extends AbstractServiceManager {

    //region Fields

    private static final String serviceName;

    //endregion

    //region Constructor

    public PasswordComplianceServiceFactory(String name, DataFileProvider dataFiles) {
        super(PasswordComplianceServiceFactory.serviceName, name, dataFiles);
    }

    //endregion

    //region AbstractServiceManager methods

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return PasswordServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String baseDir) throws Exception {
        PasswordServiceDescriptor serviceDescriptor = (PasswordServiceDescriptor) descriptor;
        return new PasswordComplianceService(serviceDescriptor.getMinPasswordLength(),
            serviceDescriptor.getMaxPasswordAge(), serviceDescriptor.getPasswordExpirationNotificationDays(),
            serviceDescriptor.getEqualPasswordsHistoryLength(), serviceDescriptor.isUppercaseRequired(),
            serviceDescriptor.isLowercaseRequired(), serviceDescriptor.isNumericRequired(),
            serviceDescriptor.isNonAlphaNumericRequired(), serviceDescriptor.isNonCompliantPasswordLoginDenied());
    }

    //endregion

    private static char[] decodeChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        return encodedChars.length < 2 ? new char[] { (char)(encodedChars[0] ^ 0x30) } : encodedChars;
    }

    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            encodedChars[i] ^= i % 5 == 0 ? 9 : i % 5 == 1 ? 121 : i % 5 == 2 ? 60 : i % 5 == 3 ? 16 : 48;
        }
        return new String(encodedChars).intern();
    }

    static {
        serviceName = decodeString(decodeChars(""));
    }
}
