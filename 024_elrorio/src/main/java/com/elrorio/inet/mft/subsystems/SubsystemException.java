package com.elrorio.inet.mft.subsystems;

class SubsystemException
    extends Exception {
    private SubsystemException() {
    }

    SubsystemException(ConfigValidation configValidation) {
        this();
    }

}
