package com.elrorio.inet.lb.subsystems.gui;

class GuiException extends Exception {

    private GuiException() {
    }

    GuiException(MarkerThree marker) {
        this();
    }
}
