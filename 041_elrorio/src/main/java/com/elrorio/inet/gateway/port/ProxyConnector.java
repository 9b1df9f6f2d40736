package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.SocketConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.operation.cluster.ClusterRegistry;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.SocketParameters;

class ProxyConnector
        implements Connector<SyncRawConnection> {

    private final ProxyServiceData proxyData;
    private final SocketParameters socketParameters;
    private final ClusterRegistry clusterManager;
    private final ConnectionFactory connectionFactory;
    private final TransportAddress address;

    private ProxyConnector(ProxyServiceData proxyData, TransportAddress transportAddress,
                           SocketParameters socketParameters, ClusterRegistry clusterManager, ConnectionFactory connectionFactory) {
        Preconditions.checkNotNull(proxyData);
        this.proxyData = proxyData;
        Preconditions.checkNotNull(transportAddress);
        this.address = transportAddress;
        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;
        Preconditions.checkNotNull(clusterManager);
        this.clusterManager = clusterManager;
        Preconditions.checkNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
    }

    @Override
    public SyncRawConnection connect()
            throws Connector.OperationException {
        try {
            ConnectionFactory tmp = proxyData.isConnectionDelegationRequired() ? connectionFactory : new SocketConnectorFactory(socketParameters);
            if (proxyData.getRemoteDescriptor() != null) {
                return tmp.remoteConnectorFor(proxyData.getRemoteDescriptor(), proxyData.getServerProtocol()).connect();
            } else {
                return clusterManager.clusterFor(proxyData.getClusterName()).connectionFor(address, tmp);
            }
        } catch (Exception e) {
            throw new Connector.OperationException(e);
        }
    }

}
