package com.elrorio.inet;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

public interface ConnectorFactory {

  Connector<SyncRawConnection> createConnector(TransportAddress clientAddress, TransportAddress serverAddress,
      Connection connection);

  PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress clientAddress, Connection connection)
    throws Exception;

}
