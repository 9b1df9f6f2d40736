package com.elrorio.util;

import com.install4j.api.ApplicationRegistry;

import java.nio.file.Path;

/**
 * Utility class containing static methods to support looking up media set
 * codes using their installation directory using install4j's API.
 */
public class MediaSetLookup {
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        unpack("", 22, 114, strings, 0);
        STRINGS = strings;
    }

    /**
     * Unmasks a blob of length-prefixed chunks into {@code out} starting at {@code index}
     * and returns the index after the last chunk written.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int[] mask = {79, 48, 36, 14, 101, 103, 60};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private MediaSetLookup() {}

    /**
     * Attempts to lookup the Media Set ID of the application installed in
     * the specified directory.
     *
     * @param dir  the directory where the app is installed
     * @return  the MediaSetID for the app installed in the specified directory,
     *          or an empty string if the lookup fails
     */
    public static String getMediaSetId2(Path dir) {
        System.setProperty(STRINGS[0], STRINGS[1]);

        try {
            return ApplicationRegistry.getApplicationInfoByDir(dir.toFile()).getMediaSetId();
        } catch (Exception ignored) {
            return "";
        }
    }
}
