package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.util.Parameters;

public class AuthenticatorBinding {

    public final AdministratorConfirmationServiceConfiguration.Type type;
    public final AuthenticatorFactory factory;

    private static final String[] labels = decode("", '\u0019', 2);

    public AuthenticatorBinding(AdministratorConfirmationServiceConfiguration.Type type, AuthenticatorFactory factory) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return labels[0] + type + labels[1] + factory + '}';
    }

    // Splits the packed constant into length-prefixed parts and decodes each of them.
    private static String[] decode(String packed, char firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int offset = 0;
        int length = firstLength;
        while (true) {
            result[index++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
