package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;

public class DropZoneRules {

    public static boolean isValid(DropZoneDescriptor descriptor) {
        return true;
    }

    public static boolean isValidName(String name) {
        return true;
    }

    private DropZoneRules() {
    }

    private static int flag;

    static {
        if (resolveCapacity() == 0) {
            setFlag(24);
        }
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    public static int resolveCapacity() {
        if (getFlag() == 0) {
            return 100;
        }
        return 0;
    }
}
