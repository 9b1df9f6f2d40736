/*
 * Static checks on a name and on KeySuccessFactorData that accept any input, since both isValid
 * methods return true; the class cannot be instantiated.
 */
package com.elrorio.inet.mftserver.operation;

public class KeySuccessFactorValidator {

    public static boolean isValid(String name) {
        return true;
    }

    public static boolean isValid(KeySuccessFactorData data) {
        return true;
    }

    private KeySuccessFactorValidator() {}
}
