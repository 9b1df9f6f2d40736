package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.util.Parameters;

public class AuthenticationServiceEntry {

    public final Class serviceClass;
    public final AuthenticationServiceFactory service;
    private static final String[] toStringParts;

    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int position = -1;
        // Splits the packed text into length-prefixed segments and decodes each in place
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: key = 39; break;
                    case 1: key = 7; break;
                    case 2: key = 124; break;
                    case 3: key = 79; break;
                    case 4: key = 125; break;
                    case 5: key = 58; break;
                    default: key = 92; break;
                }
                chars[index] = (char) (chars[index] ^ (100 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        toStringParts = strings;
    }

    public AuthenticationServiceEntry(Class serviceClass, AuthenticationServiceFactory service) {
        Parameters.assertNotNull(serviceClass);
        this.serviceClass = serviceClass;

        Parameters.assertNotNull(service);
        this.service = service;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(toStringParts[1])
                .append(serviceClass)
                .append(toStringParts[0])
                .append(service)
                .append('}');

        return builder.toString();
    }
}
