/*
 * Static holder of two authorization checks, one taking an Administrator and one taking a name,
 * each returning true for every argument.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.Administrator;

public class AdministratorPermissions {

    public static boolean isAuthorized(Administrator administrator) {
        return true;
    }

    public static boolean isAuthorized(String name) {
        return true;
    }

    private AdministratorPermissions() {
    }

}
