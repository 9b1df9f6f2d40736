/*
 * Defines a channel subclass whose constructor runs the Channel constructor with the result of
 * open, then registers the new instance with the connection through the inherited connection
 * field, once the Channel part has been constructed.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.util.ConnectionParameters;

public class X11Client extends Channel {

    protected static Parameters open(long initialWindowSize, long maxPacketSize, long senderChannel,
                                     ConnectionParameters connectionParams,
                                     Connection connection) {
        return null;
    }

    public X11Client(long initialWindowSize, long maxPacketSize, long senderChannel,
                     ConnectionParameters connectionParams, Connection connection) {
        super(open(initialWindowSize, maxPacketSize, senderChannel, connectionParams, connection), connection);
        this.connection.addChannel(this);
    }

}
