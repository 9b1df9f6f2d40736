package com.elrorio.ftpapplet;

import java.io.File;

public class Function {
    public static final String configFileName;
    private static final String[] strings;

    private Function() {

    }

    static {
        configFileName = decodeString(toXorChars(""));
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};
    }

    public static File getConfigFile() {
        return new File(new File(getUserHomeDir()), configFileName);
    }

    private static String getUserHomeDir() {
        String userHomeDir = System.getProperty(strings[0]);
        if (userHomeDir == null || userHomeDir.equals("")) {
            userHomeDir = System.getProperty(strings[1]);
        }
        return userHomeDir;
    }

    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 106);
        }
        return result;
    }

    private static String decodeString(char[] arrray) {
        char[] result = arrray;
        for (int i = 0, length = arrray.length; i < length; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 68;
                case 1 -> 67;
                case 2 -> 21;
                case 3 -> 20;
                default -> 106;
            });
        }
        return (new String(result)).intern();
    }
}
