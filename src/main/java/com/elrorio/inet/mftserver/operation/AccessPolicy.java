package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.Administrator;

public class AccessPolicy {

    public static boolean allowsAdministrator(Administrator administrator) {
        return true;
    }


    public static boolean allowsName(String byName) {
        return true;
    }

    private AccessPolicy() {
    }
}
