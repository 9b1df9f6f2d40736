package com.elrorio.inet.lb.subsystems.gui;

class SetupException2 extends Exception {

    private SetupException2() {
    }

    SetupException2(EmptyGuiPlaceholderA marker) {
        this();
    }
}
