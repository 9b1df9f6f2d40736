package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

public abstract class AbstractTransportEvent extends AbstractDomainEvent {

    protected final String localAddress;
    protected final int localPort;
    protected final String remoteAddress;
    protected final int remotePort;
    protected final Connection connection;
    protected final String connectionType;

    private AbstractTransportEvent(EventContext context, Connection connection, String connectionType, String localAddress, int localPort, String remoteAddress, int remotePort) {
        super(context);
        this.connection = connection;
        this.connectionType = connectionType;
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    protected AbstractTransportEvent(EventContext context, String serverIP, int serverPort, String clientIP, int clientPort) {
        this(context, null, "", serverIP, serverPort, clientIP, clientPort);
    }

    protected AbstractTransportEvent(EventContext context, Connection connection, String connectionType) {
        this(context, connection, connectionType, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort());
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionType() {
        return connectionType;
    }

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

    public static int transportEventCode;
}
