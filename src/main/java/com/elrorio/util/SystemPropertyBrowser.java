package com.elrorio.util;

public class SystemPropertyBrowser extends CommandBrowser {

    private static final String[] platformNames;

    static {
        // decodes the obfuscated texts packed into two strings, each with its own key
        String[] decoded = new String[4];
        int count = 0;
        String[] packedTexts = {"", ""};
        int[] firstLengths = {3, 8};
        int[] keys = {50, 66};
        int[] masks = {106, 65, 5, 90, 69, 111, 70};
        for (int part = 0; part < packedTexts.length; part++) {
            String packed = packedTexts[part];
            int packedLength = packed.length();
            int segmentLength = firstLengths[part];
            int pos = -1;
            do {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos < packedLength) {
                    segmentLength = packed.charAt(pos);
                }
            } while (pos < packedLength);
        }
        platformNames = decoded;
    }

    public SystemPropertyBrowser() {
        super(platformNames[1], platformNames[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(platformNames[3]).startsWith(platformNames[0]) && super.isAvailable();
    }

}
