package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.util.Parameters;

public class ManagementRoleValidator {

    public static boolean isValidRole(ManagementRole role) {
        return role != null && isValidName(role.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private ManagementRoleValidator() {
    }

    private static Parameters[] parameters = null;

    static {
        if (parameters != null) {
            parameters = new Parameters[5];
        }
    }

    public static void setParameters(Parameters[] parameters) {
        ManagementRoleValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
