/*
 * Base for connection-level events that records the server (local) and client (remote) address and
 * port once, at construction. Each value is read once and kept in a final field. Subclasses use
 * either the raw four-value constructor or the Connection one, which reads the same four values
 * from the connection.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

public abstract class AbstractTransportEvent extends AbstractDomainEvent {
    
    protected AbstractTransportEvent(EventContext context, String localAddress, int localPort, String remoteAddress,
                                     int remotePort) {
        super(context);
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    /**
     * A null connection throws NullPointerException before any field is set.
     */
    protected AbstractTransportEvent(EventContext context, Connection connection) {
        this(context, connection.getLocalAddress(), connection.getLocalPort(),
                connection.getRemoteAddress(), connection.getRemotePort());
    }


    /**
     * The local side of the connection is reported as the server and the remote side as the
     * client.
     */
    public String getServerIP() {
        return localAddress;
    }

    public int getServerPort() {
        return localPort;
    }

    public String getClientIP() {
        return remoteAddress;
    }

    public int getClientPort() {
        return remotePort;
    }
    
    protected final String localAddress;
    protected final int localPort;
    protected final String remoteAddress;
    protected final int remotePort;

	public static boolean eventFlag = false;
}
