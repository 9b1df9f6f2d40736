package com.elrorio;

public class RemoteFileInfo {

    private String name;

    private String path;

    private long size;

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public RemoteFileInfo(String name, String path, long size) {
        this.name = FileEntryUtils.normalizeSlashes(name);
        this.path = FileEntryUtils.normalizeSlashes(path);
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + STRINGS[1] + path + STRINGS[2] + size;
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
