package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;

public class PasswordServiceFlags {
    private static int state;

    static {
        if (PasswordServiceFlags.getState() != 0) {
            PasswordServiceFlags.setState(28);
        }
    }

    public static boolean isValid(PasswordServiceDescriptor descriptor) {
        return true;
    }

    private PasswordServiceFlags() {
    }

    public static void setState(int n) {
        PasswordServiceFlags.state = n;
    }

    public static int getState() {
        return PasswordServiceFlags.state;
    }

    public static int getLimit() {
        return PasswordServiceFlags.getState() == 0 ? 50 : 0;
    }
}
