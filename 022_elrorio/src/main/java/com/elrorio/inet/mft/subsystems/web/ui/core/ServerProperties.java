package com.elrorio.inet.mft.subsystems.web.ui.core;

public final class ServerProperties {

    public static final String FORM_PROPERTY;

    public static final String THEME_CONTEXT_PATH_PROPERTY;

    static {
        // Decodes the length-prefixed, XOR-masked string table
        String data = "";
        int[] mask = {25, 119, 83, 15, 75, 109, 99};
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int chunkLength = 40;
        while (true) {
            char[] chars = data.substring(start, start + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (104 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= data.length()) {
                break;
            }
            chunkLength = data.charAt(start);
            start++;
        }
        FORM_PROPERTY = decoded[0];
        THEME_CONTEXT_PATH_PROPERTY = decoded[1];
    }


    private ServerProperties() {

    }

}
