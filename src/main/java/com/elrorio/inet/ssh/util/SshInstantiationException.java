package com.elrorio.inet.ssh.util;

public class SshInstantiationException extends Exception {

    public SshInstantiationException() {
        super();
    }

    public SshInstantiationException(String message) {
        super(message);
    }

}
