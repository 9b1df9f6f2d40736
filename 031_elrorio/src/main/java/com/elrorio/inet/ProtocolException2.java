package com.elrorio.inet;

public class ProtocolException2 extends NetworkException {

    public ProtocolException2(String msg) {
        super(msg);
    }

    public ProtocolException2(String msg, Exception cause) {
        super(msg, cause);
    }

}
