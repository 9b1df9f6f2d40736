package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

/**
 *
 * This class just converts string regions to region objects.
 */

public class RegionResolver {
    private static final String[] regionNames = new String[]{decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    public static Region regionFor(String name) {
        if (name.equals(regionNames[1])) {
            return Region.US_Standard;
        } else if (name.equals(regionNames[3])) {
            return Region.US_West;
        } else if (name.equals(regionNames[2])) {
            return Region.EU_Ireland;
        } else if (name.equals(regionNames[4])) {
            return Region.AP_Tokyo;
        } else {
            return name.equals(regionNames[0]) ? Region.AP_Singapore : Region.US_Standard;
        }
    }

    private RegionResolver() {
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 'A');
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] xorChars = chars;

        for (int i = 0; length > i; ++i) {
            char c = xorChars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 'z');
                    break;
                case 1:
                    c = (char) (c ^ 37);
                    break;
                case 2:
                    c = (char) (c ^ '.');
                    break;
                case 3:
                    c = (char) (c ^ 'v');
                    break;
                default:
                    c = (char) (c ^ 'A');
            }

            xorChars[i] = c;
        }

        return (new String(xorChars)).intern();
    }
}
