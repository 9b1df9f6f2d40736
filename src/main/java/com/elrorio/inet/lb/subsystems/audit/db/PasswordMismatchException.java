package com.elrorio.inet.lb.subsystems.audit.db;

class PasswordMismatchException
        extends Exception {
    private PasswordMismatchException() {
    }

    PasswordMismatchException(EnableFormTask enableFormTask) {
        this();
    }
}
