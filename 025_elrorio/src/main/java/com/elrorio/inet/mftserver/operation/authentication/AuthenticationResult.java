package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class AuthenticationResult {

    public final String username;
    public final Attribute[] attributes;
    private static final String[] strings;

    // Decodes the encoded string table used by toString
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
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

    public AuthenticationResult(String username, Attribute... attributes) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(attributes);
        this.attributes = attributes;
    }

    @ApplicationMarker
    public static class Attribute {

        public final String name;
        public final String value;
        private static final String[] strings;

        // Decodes the encoded string table used by toString
        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char partLength = '\t';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 74;
                            break;
                        case 1:
                            mask = 24;
                            break;
                        case 2:
                            mask = 91;
                            break;
                        case 3:
                            mask = 116;
                            break;
                        case 4:
                            mask = 44;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 20;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (18 ^ mask));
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

        public Attribute(String name, String value) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(value);
            this.value = value;
        }

        @Override
        public String toString() {
            AuthenticationService.OperationException.getState();
            String text = strings[1] +
                    name + '\'' +
                    strings[0] + value + '\'' +
                    '}';
            if (Parameters.getState() != null) {
                AuthenticationService.OperationException.setState(new int[5]);
            }
            return text;
        }

    }

    @Override
    public String toString() {
        return strings[1] +
                username + '\'' +
                strings[0] + Arrays.toString(attributes) +
                '}';
    }

}
