package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.util.Parameters;

public class ServiceBinding {

    public final Class serviceClass;
    public final AuthenticationServiceFactory factory;
    private static final String[] strings;

    // Decodes the encoded string table used by toString
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (43 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public ServiceBinding(Class serviceClass, AuthenticationServiceFactory factory) {
        Parameters.assertNotNull(serviceClass);
        this.serviceClass = serviceClass;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return strings[1] +
                serviceClass +
                strings[0] + factory +
                '}';
    }
}
