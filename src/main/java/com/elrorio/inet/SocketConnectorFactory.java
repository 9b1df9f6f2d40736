package com.elrorio.inet;

import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.net.socket.SocketPassiveConnector;

import java.io.IOException;

/**
 * {@link SocketConnector} and {@link SocketPassiveConnector} factory.
 */
public class SocketConnectorFactory implements ConnectorFactory {

    private static final int backlog = 5;

    private final Time time;

    public SocketConnectorFactory(Time aTime) {

        com.elrorio.util.Preconditions.requireNonNull(aTime);

        time = aTime;

    }

    @Override
    public Connector<SyncRawConnection> createConnector(TransportAddress aLocal, TransportAddress aRemote, Connection aSession) {
        return new SocketConnector(
                new ConnectionDescriptor(aLocal, aRemote, time),
                new SocketParameters(
                        true, null, null, null, true, null, null, null
                )
        );
    }

    @Override
    public PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress aLocal, Connection aSession) throws IOException {
        return SocketPassiveConnector.connectorFor(
                aLocal,
                backlog,
                time,
                new SocketParameters(
                        true, null, null, null, true, null, null, null
                )
        );
    }

}
