package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.util.Parameters;

public class AuthenticationServiceBinding {

    public final Class type;
    public final AuthenticationServiceFactory service;
    private static final String[] labels;

    static {
        // Several masked strings packed together; each one after the first is preceded by its length.
        String packed = "";
        int total = packed.length();
        int segmentLength = '\u001a';
        String[] values = new String[2];
        int count = 0;
        int position = 0;
        while (true) {
            values[count++] = decode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= total) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        labels = values;
    }

    public AuthenticationServiceBinding(Class type, AuthenticationServiceFactory service) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(service);
        this.service = service;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(type)
            .append(labels[1])
            .append(service)
            .append('}')
            .toString();
    }

    // Each character is XORed with a position-dependent mask.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] ^= 127 ^ mask;
        }
        return new String(chars).intern();
    }
}
