package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;

public class CustomAuthenticationServiceFactory implements ServiceFactory {
    // Stored encoded and decoded once on class load.
    private static final String errorPrefix = decode("", 70);

    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor descriptor) throws AuthenticationSubsystemException {
        try {
            if (descriptor instanceof CustomAuthenticationServiceDescriptor) {
                CustomAuthenticationServiceDescriptor customDescriptor = (CustomAuthenticationServiceDescriptor) descriptor;
                Class<?> identityClass = Class.forName(customDescriptor.getAuthenticationClassName());
                Object authenticator = identityClass.newInstance();
                return new CustomAuthenticationService(customDescriptor, authenticator);
            } else {
                throw new UnsupportedDescriptorException(descriptor);
            }
        } catch (Throwable e) {
            throw new AuthenticationSubsystemException(errorPrefix + e.getMessage());
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
