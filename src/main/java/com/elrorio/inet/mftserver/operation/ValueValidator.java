package com.elrorio.inet.mftserver.operation;

public class ValueValidator {

    private ValueValidator() {
    }

    public static boolean isValid(String value) {
        return true;
    }
}
