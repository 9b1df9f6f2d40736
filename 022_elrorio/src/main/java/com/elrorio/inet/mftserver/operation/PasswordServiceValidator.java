package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;

public class PasswordServiceValidator {

    private static String[] cachedNames;

    private PasswordServiceValidator() {
    }

    static {
        if (getCachedNames() != null) {
            setCachedNames(new String[2]);
        }
    }

    public static boolean isValidDescriptor(PasswordServiceDescriptor descriptor) {
        return true;
    }

    public static void setCachedNames(String[] names) {
        cachedNames = names;
    }

    public static String[] getCachedNames() {
        return cachedNames;
    }
}
