package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class AccountAuthorizationServiceFactory extends AbstractServiceFactory {

    private static final String SERVICE_NAME = decode(prepare(""));

    public AccountAuthorizationServiceFactory(String name, SubsystemContext subsystemContext) {
        super(SERVICE_NAME, name,subsystemContext);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountAuthorizationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String serviceId) throws Exception {
        AccountAuthorizationServiceDescriptor desc = (AccountAuthorizationServiceDescriptor)descriptor;
        return new AccountAuthorizationService(desc.getMaxAttempts(), desc.getMaxTimeout(), desc.getRestoringTimeout());
    }

    /* first step of decoding an obfuscated string constant */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    /* XOR-decodes an obfuscated string constant with a repeating key */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
