package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Parameters;

/**
 * In order to use an {@link AuthenticationServiceFactory} with {@link com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceRouter},
 * a binding has to be instantiated associating an {@link com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor} type to an
 * {@link AuthenticationServiceFactory}.
 *
 * @see AuthenticationServiceFactory
 * @see AuthenticationServiceRouter
 * @see com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor
 */
public class AuthenticationServiceBinding {

    public final Class descriptorClass;
    public final AuthenticationServiceFactory factory;
    private static final String[] labels = decodeAll("", 10, 2);

    /**
     * Associates a type of authentication service configuration with the authentication service factory used to
     * create the service.
     *
     * @param descriptorClass type of {@link com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor}
     * @param factory authentication service factory used to create the service
     */
    public AuthenticationServiceBinding(Class descriptorClass, AuthenticationServiceFactory factory) {
        Parameters.assertNotNull(descriptorClass);
        this.descriptorClass = descriptorClass;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(descriptorClass)
                .append(labels[0])
                .append(factory)
                .append('}')
                .toString();
    }

    // Splits the packed constant into length-prefixed chunks and decodes each one.
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            result[index++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                return result;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    // Reverses the XOR obfuscation of a single chunk.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
