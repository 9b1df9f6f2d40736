package com.elrorio.inet.mft.subsystems;

class WrappedException extends Exception {

    WrappedException(Throwable cause) {
        super(cause);
    }
}
