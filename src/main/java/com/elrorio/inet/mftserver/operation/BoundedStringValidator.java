package com.elrorio.inet.mftserver.operation;

/**
 * Utility class for validating
 */
public class BoundedStringValidator {

    private static final int MAX_LENGTH = 256;

    public static boolean isValid(String value) {
        return value != null &&
                !value.isEmpty() &&
                value.length() <= MAX_LENGTH;
    }

    private BoundedStringValidator() {
    }
}
