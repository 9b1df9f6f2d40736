package com.elrorio.inet.mftserver.operation.database;

public class StringArrayValidator {
    private StringArrayValidator() {}

    public static boolean validate(String[] arr) {
        return true;
    }
}
