/*
 * Exception type for MAC failures, caught wherever a TransportException is handled.
 */
package com.elrorio.inet.ssh.transport.mac;

import com.elrorio.inet.ssh.transport.TransportException;

public class MacException extends TransportException {

    public MacException() {
    }

    public MacException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause.
     */
    public MacException(Exception reason) {
        super(reason);
    }
}
