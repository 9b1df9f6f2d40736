package com.elrorio.inet.lb.subsystems.gui;

class SetupException3 extends Exception {

    private SetupException3() {
    }

    SetupException3(SetupExceptionAccess access) {
        this();
    }
}
