package com.elrorio.inet.mftserver;

class WrappedException extends Exception {

    public WrappedException(Throwable thr) {
        super(thr.getMessage(), thr);
    }
}
