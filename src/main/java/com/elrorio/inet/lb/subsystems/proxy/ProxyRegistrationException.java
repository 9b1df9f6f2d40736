package com.elrorio.inet.lb.subsystems.proxy;

public class ProxyRegistrationException extends Exception {

    /**
     * Creates a new instance of <code>ProxyRegistrationException</code>
     * without detail message.
     */
    public ProxyRegistrationException() {
    }
    
    /**
     * Constructs an instance of <code>ProxyRegistrationException</code>
     * with the specified detail message.
     *
     * @param msg the detail message.
     */
    public ProxyRegistrationException(String msg) {
        super(msg);
    }

    public ProxyRegistrationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyRegistrationException(Throwable cause) {
        super(cause);
    }
}
