package com.elrorio.inet.mftserver.operation;

public class StringValidator {
    private static final int MAX_LENGTH = 256;
    public static boolean isValid(String string) {
        return string != null && !string.isEmpty() && string.length() <= MAX_LENGTH;
    }
    private StringValidator() {}
}
