package com.elrorio.inet.mftserver.operation;

/**
 * {@link KeySuccessFactor} validator.
 *
 */
public class KeySuccessFactorValidator {

    public static boolean isValid(KeySuccessFactorData data) {
        return true;
    }

    public static boolean isValid(String name) {
        return true;
    }

    private KeySuccessFactorValidator() {
    }
}
