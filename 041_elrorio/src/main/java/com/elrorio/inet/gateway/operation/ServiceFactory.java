package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.ProxyConnection;
import com.elrorio.inet.SecureConnection;
import com.elrorio.inet.SecureConnectionFactory;
import com.elrorio.inet.SocketSession;
import com.elrorio.inet.gateway.operation.cluster.ClusterRegistry;
import com.elrorio.inet.gateway.operation.proxy.ClientConnection;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ServerConnection;
import com.elrorio.util.net.TransportAddress;

public interface ServiceFactory {

    public ProxyConnection createConnection(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public SocketSession createSocketSession(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public ClientConnection createProxyHandler(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public ServerConnection createStreamHandler(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public SecureConnection createSecureConnection(ProxyServiceData data, TransportAddress address, SecureConnectionFactory factory, ClusterRegistry registry, GatewayOperation operation) throws Exception;
}
