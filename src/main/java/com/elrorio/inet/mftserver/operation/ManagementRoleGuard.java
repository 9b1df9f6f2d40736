package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;

public class ManagementRoleGuard {
    private static boolean state = false;

    static {
        if (!ManagementRoleGuard.isUnset()) {
            ManagementRoleGuard.setState(true);
        }
    }

    public static boolean isPermitted(ManagementRole managementRole) {
        return true;
    }

    public static boolean isPermittedName(String string) {
        return true;
    }

    private ManagementRoleGuard() {
    }

    public static void setState(boolean bl) {
        ManagementRoleGuard.state = bl;
    }

    public static boolean getState() {
        return ManagementRoleGuard.state;
    }

    public static boolean isUnset() {
        return !ManagementRoleGuard.getState();
    }
}
