/*
 * Checked exception thrown by transport operations, optionally with a message text.
 */
package com.elrorio.inet.ssh.transport;

public final class SshTransportException
        extends Exception {
    public SshTransportException() {
    }

    public SshTransportException(String message) {
        super(message);
    }
}
