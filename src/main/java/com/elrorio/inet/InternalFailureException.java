package com.elrorio.inet;

class InternalFailureException extends Exception {

    private InternalFailureException() {

    }

    InternalFailureException(AccessTag tag) {
        this();
    }
}
