package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory extends AbstractServiceFactory {

    private static final String messages = decode(toChars(""));

    public PhoneFactorServiceFactory(String subsystemKey, SubsystemContext context) {
        super(messages, subsystemKey, context);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return PFServiceDescriptor.class == descriptor.getClass();
    }

    protected Service<EventContext> createService(ServiceDescriptor descriptor, String serviceName) throws Exception {
        PFServiceDescriptor config = (PFServiceDescriptor) descriptor;

        PFAuth authenticator = new PFAuth();
        authenticator.initialize(
                withTrailingSeparator(config.getLicenseDirectory()),
                config.getPassword()
        );
        authenticator.setAllowInternationalCalls(config.isInternationalCallsAllowed());

        return new PhoneFactorService(authenticator);
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    private String withTrailingSeparator(String path) {
        return path.endsWith("" + File.separatorChar) ? path : (path + File.separatorChar);
    }

    // Decoding of the obfuscated string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
