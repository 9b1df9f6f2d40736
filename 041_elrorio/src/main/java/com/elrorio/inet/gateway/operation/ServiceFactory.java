package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.FtpClient;
import com.elrorio.inet.SftpClient;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.FileTransferClient;
import com.elrorio.inet.gateway.operation.cluster.ClusterRegistry;
import com.elrorio.inet.gateway.operation.proxy.ClientConnection;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ServerConnection;
import com.elrorio.util.net.TransportAddress;

public interface ServiceFactory {

    public FtpClient createFtpClient(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public FileTransferClient createTunnelClient(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public ClientConnection createListenerClient(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public ServerConnection createHandlerClient(ProxyServiceData data, TransportAddress address, ClusterRegistry registry, GatewayOperation operation) throws Exception;

    public SftpClient createSftpClient(ProxyServiceData data, TransportAddress address, PasswordClientAuthentication factory, ClusterRegistry registry, GatewayOperation operation) throws Exception;
}
