package com.elrorio.inet.mft.subsystems.web.ui.core;

public final class ServerProperties {

    public static final String THEME_DOMAIN_NAME_PROPERTY;

    public static final String FORM_PROPERTY;

    public static final String THEME_CONTEXT_PATH_PROPERTY;

    static {
        // Decodes the packed string table: the first entry has a fixed length,
        // every following entry is prefixed with its length.
        String packed = "";
        int[] masks = {109, 71, 62, 19, 63, 3, 96};
        String[] strings = new String[3];
        int count = 0;
        int length = '5';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (48 ^ masks[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        THEME_DOMAIN_NAME_PROPERTY = strings[0];
        FORM_PROPERTY = strings[1];
        THEME_CONTEXT_PATH_PROPERTY = strings[2];
    }

    private ServerProperties() {
    }

}
