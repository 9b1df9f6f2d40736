package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class AccountAuthorizationServiceFactory extends AbstractServiceManager {

    private static final String typeName = decode(prepare(""));

    public AccountAuthorizationServiceFactory(String serviceName, SubsystemContext subsystemContext) {
        super(typeName, serviceName, subsystemContext);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return AccountAuthorizationServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext context) throws Exception {
        AccountAuthorizationServiceDescriptor descriptor = (AccountAuthorizationServiceDescriptor) serviceDescriptor;
        return new AccountAuthorizationService(descriptor.getMaxAttempts(),
                                               descriptor.getMaxTimeout(),
                                               descriptor.getRestoringTimeout());
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
