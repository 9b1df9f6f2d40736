package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;

public class ManagementRoleValidator {

    public static boolean isValidRole(ManagementRole role) {
        return true;
    }

    public static boolean isValidRoleName(String roleName) {
        return true;
    }

    private ManagementRoleValidator() {
    }

}
