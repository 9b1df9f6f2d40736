package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

public interface ConnectorFactory {
    Connector<SyncRawConnection> createConnector(
            TransportAddress address,
            TransportAddress address1,
            Connection connectionObserver
    );

    PassiveConnector<SyncRawConnection> createPassiveConnector(
            TransportAddress address,
            Connection connectionObserver
    ) throws Exception;
}
