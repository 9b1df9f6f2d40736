package com.elrorio.util;

import com.install4j.api.ApplicationRegistry;

import java.nio.file.Path;

/**
 * Supports retrieval of the media set ID value associated with the
 * specified installation.
 */
public class MediaSetLookup {

    /**
     * Returns the installer's media set ID value.
     *
     * @param installDir the location where the app is installed
     * @return the media set ID, or an empty string if it cannot be read
     */
    public static String getMediaSetId2(Path installDir) {
        System.setProperty(stringTable[0], stringTable[1]);
        try {
            return ApplicationRegistry.getApplicationInfoByDir(installDir.toFile()).getMediaSetId();
        } catch (Exception e) {
            return "";
        }
    }

    private MediaSetLookup() {
    }

    private static final String[] stringTable;

    static {
        String[] strings = new String[2];
        int index = 0;
        String array1ValuesJoinedAsString = "";
        int array1Length = array1ValuesJoinedAsString.length();
        int currentArray1Index = 22;
        int initialization = 101;
        int i = -1;
        while (true) {
            i++;
            char[] array1ValuesChars = array1ValuesJoinedAsString.substring(i, i + currentArray1Index).toCharArray();
            for (int j = 0; j < array1ValuesChars.length; j++)
                array1ValuesChars[j] ^= (char) (initialization ^ switch (j % 7) {
                    case 0 -> 50;
                    case 1 -> 17;
                    case 2 -> 14;
                    case 3 -> 53;
                    case 4 -> 36;
                    case 5 -> 75;
                    default -> 20;
                });
            strings[index++] = new String(array1ValuesChars).intern();
            if ((i += currentArray1Index) < array1Length) {
                currentArray1Index = array1ValuesJoinedAsString.charAt(i);
            } else break;
        }
        stringTable = strings;
    }
}
