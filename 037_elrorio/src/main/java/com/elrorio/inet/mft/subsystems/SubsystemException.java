package com.elrorio.inet.mft.subsystems;

class SubsystemException extends Exception {

    private SubsystemException(Throwable cause) {
        super(cause);
    }

    SubsystemException(Throwable cause, DbDriversChangedTask task) {
        this(cause);
    }
}
