package com.elrorio.inet.mftserver.operation;

public class NameListValidator {

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private NameListValidator() {
    }

    private static java.lang.String[] names = null;

    static {
        if (names == null) {
            names = new String[2];
        }
    }

    public static void setNames(java.lang.String[] names) {
        NameListValidator.names = names;
    }

    public static String[] getNames() {
        return names;
    }
}
