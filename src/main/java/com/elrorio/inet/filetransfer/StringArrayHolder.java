package com.elrorio.inet.filetransfer;

public abstract class StringArrayHolder {

    private static String[] cachedStrings = null;

    static {
        String[] strings = getStrings();
        if (strings == null) {
            strings = new String[4];
            setStrings(strings);
        }
    }

    public static void setStrings(String[] strings) {
        cachedStrings = strings;
    }

    public static String[] getStrings() {
        return cachedStrings;
    }
}
