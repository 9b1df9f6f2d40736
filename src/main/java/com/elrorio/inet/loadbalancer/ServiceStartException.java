package com.elrorio.inet.loadbalancer;

public class ServiceStartException extends Exception {

    public ServiceStartException() {
    }

    public ServiceStartException(String message) {
        super(message);
    }

    public ServiceStartException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceStartException(Throwable cause) {
        super(cause);
    }
}
