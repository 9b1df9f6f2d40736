/*
 * An IOException for SSH transport failures; the Exception constructor keeps only the cause's
 * class name and message as text.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {
    public TransportException() {
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception exception) {
        this("cause: " + exception.getClass().getName() + ": " + exception.getMessage());
    }
}
