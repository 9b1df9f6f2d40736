package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;

public interface ConnectorFactory {

    Connector<SyncMessageConnection<ManagementMessage>> createConnector(ConnectionDescriptor descriptor) throws ManagementException;

    AsyncConnector<AsyncMessageConnection<ManagementMessage>> createAsyncConnector(TransportAddress address, long timeoutMillis) throws ManagementException;
}
