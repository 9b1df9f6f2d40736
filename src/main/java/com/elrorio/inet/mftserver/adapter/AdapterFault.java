package com.elrorio.inet.mftserver.adapter;

public class AdapterFault extends Exception {

    public AdapterFault() {
    }

    public AdapterFault(String message) {
        super(message);
    }

    public AdapterFault(String message, Throwable cause) {
        super(message, cause);
    }

    public AdapterFault(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
}
