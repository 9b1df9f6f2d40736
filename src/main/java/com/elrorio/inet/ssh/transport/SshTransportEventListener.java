/*
 * Observer that gets transport events either as a delivered message or as a close notice.
 */
package com.elrorio.inet.ssh.transport;

import java.util.Observer;

public abstract interface SshTransportEventListener
        extends Observer {
    public abstract void onMessageEvent(SshMessageEvent event);

    public abstract void onCloseEvent();
}
