package com.elrorio.inet.lb.subsystems.gui;

class GuiException6 extends Exception {

    // constructors

    private GuiException6() {
    }

    GuiException6(EmptyStub emptyStub) {
        this();
    }

}
