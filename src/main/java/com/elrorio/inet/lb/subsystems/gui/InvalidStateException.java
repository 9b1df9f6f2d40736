package com.elrorio.inet.lb.subsystems.gui;

class InvalidStateException extends Exception {
    private InvalidStateException() {}
    InvalidStateException(AccessTag tag) { this(); }
}
