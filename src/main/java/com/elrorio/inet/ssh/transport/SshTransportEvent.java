/*
 * Base for transport events; each subclass chooses the matching SshTransportEventListener callback
 * in acceptListener.
 */
package com.elrorio.inet.ssh.transport;

import java.util.EventObject;

public abstract class SshTransportEvent
        extends EventObject {
    protected SshTransportEvent(Object source) {
        super(source);
    }

    public abstract void acceptListener(SshTransportEventListener listener);
}
