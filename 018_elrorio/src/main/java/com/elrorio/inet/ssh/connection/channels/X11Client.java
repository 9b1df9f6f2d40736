package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.net.ConnectionParameters;
import com.elrorio.inet.ssh.connection.Connection;

public class X11Client extends Channel {

    protected static Channel.Parameters open(long incomingWindowInitialSize, long incomingPacketSize, long outgoingWindowInitialSize, ConnectionParameters connection, Connection userConnection) {
        return null;
    }

    public X11Client(long incomingWindowInitialSize, long incomingPacketSize, long outgoingWindowInitialSize, ConnectionParameters connection, Connection userConnection) {
        super(open(incomingWindowInitialSize, incomingPacketSize, outgoingWindowInitialSize, connection, userConnection), userConnection);
        this.connection.addChannel(this);
    }
}
