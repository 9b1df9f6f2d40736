/*
 * Finds the configuration file. The directory comes from the system property named by strings[3],
 * falling back to the one named by strings[2] when that is unset or empty, and the file name is
 * strings[0]. All names are filled once at class load by the static block, which also sets
 * configFileName.
 */
package com.elrorio.ftpapplet.config;

import java.io.File;

public class ConfigLocator {
    /**
     * Assigned from strings[1], a different entry from the name getConfigFile uses.
     */
    public static final String configFileName;
    private static final String[] strings;

    static {
        String[] strArr = new String[4];
        int strIdx = 0;
        String s = "";
        int offsetLimit = s.length();
        int offsetIncrement = 8;
        int charIdx = -1;
        outer:
        while (true) {
            int key = 43;
            charIdx++;
            String s2 = s.substring(charIdx, charIdx + offsetIncrement);
            int i = -1;
            while (true) {
                String ord = decodeString(key, stringToChars(s2));
                switch (i) {
                    case 0:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            break;
                        }
                        strings = strArr;
                        configFileName = strings[1];
                        break outer;
                    default:
                        strArr[strIdx] = ord;
                        strIdx++;
                        charIdx += offsetIncrement;
                        if (charIdx < offsetLimit) {
                            offsetIncrement = s.charAt(charIdx);
                            continue outer;
                        }
                        s = "";
                        offsetLimit = s.length();
                        offsetIncrement = 8;
                        charIdx = -1;
                        break;
                }
                key = 12;
                charIdx++;
                s2 = s.substring(charIdx, charIdx + offsetIncrement);
                i = 0;
            }
        }
    }

    /**
     * Builds a path only; the file is neither checked for existence nor created.
     */
    public static File getConfigFile() {
        return new File(new File(getConfigDir()), strings[0]);
    }

    private static String getConfigDir() {
        String property = System.getProperty(strings[3]);
        // An empty property value is treated the same as a missing one.
        if (property == null || property.equals("")) {
            // May return null if the fallback property is unset, in which case new File(String) in
            // getConfigFile throws NullPointerException.
            return System.getProperty(strings[2]);
        }
        return property;
    }

    /**
     * Private so the class is used only through its static members.
     */
    private ConfigLocator() {
    }

    /**
     * Alters only one-character arrays, XORing that character with 102.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    /**
     * Each character is XORed with a value picked by index % 7, combined with the fixed seed; for
     * seed 43 at index 1 the mask is 95 ^ 43 = 116. Results are interned.
     */
    private static String decodeString(int i, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] buffer = chars;
        int seed = i;
        while (length > index) {
            char c = buffer[index];
            int current = seed;
            switch (index % 7) {
                case 0:
                    i = 52;
                    break;
                case 1:
                    i = 95;
                    break;
                case 2:
                    i = 78;
                    break;
                case 3:
                    i = 6;
                    break;
                case 4:
                    i = 106;
                    break;
                case 5:
                    i = 60;
                    break;
                default:
                    i = 102;
                    break;
            }
            buffer[index] = (char) (c ^ (i ^ current));
            index++;
            seed = current;
        }
        return new String(buffer).intern();
    }
}
