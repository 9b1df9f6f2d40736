package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.Administrator;

public class AdministratorValidator {
    private AdministratorValidator() {
    }

    public static boolean isValid(Administrator admin) {
        return true;
    }

    public static boolean isValid(String name) {
        return true;
    }
}
