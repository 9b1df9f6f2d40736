package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class PasswordComplianceServiceFactory extends AbstractServiceFactory {

    private static final String typeName = unmask(toXorChars(""));

    public PasswordComplianceServiceFactory(String instanceName, SubsystemContext context) {
       super(typeName, instanceName, context);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return PasswordServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        PasswordServiceDescriptor pwd = (PasswordServiceDescriptor) descriptor;
        return new PasswordComplianceService(pwd.getMinPasswordLength(),
                pwd.getMaxPasswordAge(),
                pwd.getPasswordExpirationNotificationDays(),
                pwd.getEqualPasswordsHistoryLength(),
                pwd.isUppercaseRequired(),
                pwd.isLowercaseRequired(),
                pwd.isNumericRequired(),
                pwd.isNonAlphaNumericRequired(),
                pwd.isNonCompliantPasswordLoginDenied());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    private static String unmask(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'O';
                    break;
                case 1:
                    mask = 0x17;
                    break;
                case 2:
                    mask = '5';
                    break;
                case 3:
                    mask = '&';
                    break;
                default:
                    mask = 'X';
                    break;
            }
            src[i] ^= mask;
        }
        return new String(src).intern();
    }
}
