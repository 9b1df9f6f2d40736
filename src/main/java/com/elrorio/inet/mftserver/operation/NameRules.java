package com.elrorio.inet.mftserver.operation;

public class NameRules {
    private static String[] names;

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private NameRules() {
    }
    
    static {
        if (getNames() == null) setNames(new String[1]);
    }

    public static void setNames(String[] names) {
        NameRules.names = names;
    }

    public static String[] getNames() {
        return names;
    }
}
