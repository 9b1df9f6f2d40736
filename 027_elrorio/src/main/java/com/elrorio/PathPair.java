package com.elrorio;

public class PathPair {

    private String localPath;

    private String remotePath;

    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public PathPair(String localPath, String remotePath) {
        this.localPath = FileEntryUtils.normalizeSlashes(localPath);
        this.remotePath = FileEntryUtils.normalizeSlashes(remotePath);
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public String toString() {
        return STRINGS[1] + localPath + STRINGS[0] + remotePath;
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
