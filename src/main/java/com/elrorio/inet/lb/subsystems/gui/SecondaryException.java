package com.elrorio.inet.lb.subsystems.gui;

class SecondaryException extends Exception {

    // constructors

    private SecondaryException() {
    }

    SecondaryException(EmptyStub emptyStub) {
        this();
    }

}
