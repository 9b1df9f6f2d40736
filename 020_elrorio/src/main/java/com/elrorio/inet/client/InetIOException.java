package com.elrorio.inet.client;

import java.io.IOException;

public class InetIOException extends IOException {

    public static InetIOException wrap(Throwable cause) {
        return StreamClient.getLogPrefix() != null && !(cause instanceof InetIOException) ? new InetIOException(cause) : (InetIOException)cause;
    }

    public InetIOException() {
    }

    public InetIOException(String message) {
        super(message);
    }

    public InetIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetIOException(Throwable cause) {
        super(cause);
    }
}
