package com.elrorio.inet.lb.subsystems.audit.db;

class EmptyUrlException
        extends Exception {
    private EmptyUrlException() {
    }

    EmptyUrlException(EnableFormTask enableFormTask) {
        this();
    }
}
