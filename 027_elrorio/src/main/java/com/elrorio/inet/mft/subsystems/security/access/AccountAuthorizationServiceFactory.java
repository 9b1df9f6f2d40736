package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataStore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class AccountAuthorizationServiceFactory extends AbstractServiceManager {

    private static final String serviceName = decodeString(decodeChars(""));

    public AccountAuthorizationServiceFactory(String name, DataStore dataStore) {
        super(serviceName, name, dataStore);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountAuthorizationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) throws Exception {
        final AccountAuthorizationServiceDescriptor d = (AccountAuthorizationServiceDescriptor) descriptor;
        return new AccountAuthorizationService(
                d.getMaxAttempts(),
                d.getMaxTimeout(),
                d.getRestoringTimeout()
        );
    }

    // First step of decoding the obfuscated string constants
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }

        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; i++) {
            char current = result[i];

            switch (i % 5) {
                case 0:
                    current ^= 0x60;
                    break;
                case 1:
                    current ^= 0x67;
                    break;
                case 2:
                    current ^= 0x9;
                    break;
                case 3:
                    current ^= 0xd;
                    break;
                default:
                    current ^= 0x20;
                    break;
            }

            result[i] = current;
        }

        return new String(result).intern();
    }
}
