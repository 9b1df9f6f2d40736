package com.elrorio.inet.mftserver.operation;

/**
 * Static holder of a name check that returns true for every argument; the private constructor
 * prevents instances.
 */
public class NamePermissions {

    public static boolean isAllowed(String name) {
        return true;
    }

    private NamePermissions() {
    }

}
