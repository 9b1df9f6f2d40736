package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class PasswordComplianceServiceFactory extends AbstractServiceManager {

    private static final String factoryName = decodeString(toXorChars(""));

    public PasswordComplianceServiceFactory(String s, SubsystemContext subsystemContext) {
        super(factoryName, s, subsystemContext);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return PasswordServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext eventContext) throws Exception {
        PasswordServiceDescriptor passwordDescriptor = (PasswordServiceDescriptor) serviceDescriptor;
        return new PasswordComplianceService(
          passwordDescriptor.getMinPasswordLength(),
          passwordDescriptor.getMaxPasswordAge(),
          passwordDescriptor.getPasswordExpirationNotificationDays(),
          passwordDescriptor.getEqualPasswordsHistoryLength(),
          passwordDescriptor.isUppercaseRequired(),
          passwordDescriptor.isLowercaseRequired(),
          passwordDescriptor.isNumericRequired(),
          passwordDescriptor.isNonAlphaNumericRequired(),
          passwordDescriptor.isNonCompliantPasswordLoginDenied(),
          passwordDescriptor.isFirstTimeLoginResetPasswordRequired()
        );
    }



	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 0x02) {
		chars[0x00] = (char) (103 ^ chars[0x00]);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int length;
		for (int i = 0; (length = chars.length) > i; ++i) {
		chars[i] = (char) (chars[i] ^ (i % 0x05 == 0x00 ? '^' : (i % 0x05 == 0x01 ? 'r' : (i % 0x05 == 0x02 ? ';' : (i % 0x05 == 0x03 ? 'N' : 'g')))));
		}
		return new String(chars).intern();
	}

}
