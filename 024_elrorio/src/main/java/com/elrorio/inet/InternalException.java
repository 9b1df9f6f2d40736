package com.elrorio.inet;

class InternalException extends Exception {

    private InternalException() { }

    InternalException(ConnectionOwner owner) {
        this();
    }

}
