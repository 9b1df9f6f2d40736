package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;

public class ManagementRoleValidator {

    private static final int MAX_NAME_LENGTH = 255;

    static {
        if (getCache() != null) {
            setCache(new String[2]);
        }
    }

    private static String[] cache;

    private ManagementRoleValidator() {
    }

    public static boolean isValidRole(ManagementRole role) {
        return role != null && isValidRoleName(role.getName());
    }

    public static boolean isValidRoleName(String roleName) {
        return roleName != null && !roleName.isEmpty() && roleName.length() <= MAX_NAME_LENGTH;
    }

    public static void setCache(String[] cache) {
        ManagementRoleValidator.cache = cache;
    }

    public static String[] getCache() {
        return ManagementRoleValidator.cache;
    }
}
