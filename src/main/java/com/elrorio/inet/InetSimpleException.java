package com.elrorio.inet;

public class InetSimpleException extends Exception {

    public InetSimpleException(String message) {
        super(message);
    }

}
