package com.elrorio.inet.mft.subsystems.web.ui.core;

public final class ServerProperties {

    public static final String FORM_PROPERTY;
    public static final String THEME_CONTEXT_PATH_PROPERTY;

    static {
        // decode the property names, stored as length-prefixed chunks
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int chunkLength = '(';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        THEME_CONTEXT_PATH_PROPERTY = decoded[1];
        FORM_PROPERTY = decoded[0];
    }

    private ServerProperties() {
        super();
    }

}
