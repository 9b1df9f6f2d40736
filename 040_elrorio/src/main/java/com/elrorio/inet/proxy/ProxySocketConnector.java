package com.elrorio.inet.proxy;

import com.elrorio.util.Checks;
import com.elrorio.util.net.ConnectionSettings;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.ConnectionFactory;
import com.elrorio.util.net.socket.PlainSocketConnection;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.transport.ConnectionException;
import com.elrorio.util.net.transport.Connector;
import com.elrorio.util.net.transport.SocketConnection;

public class ProxySocketConnector implements Connector<SocketConnection> {
    private final ProxyDescriptor descriptor;
    private final ProxyService proxyService;

    private final SocketConnector connector;
    private final ConnectionSettings socketOptions;

    public ProxySocketConnector(ProxyDescriptor descriptor, ProxyService proxyService, ConnectionSettings options, ConnectionFactory connectionFactory) {
        Checks.notNull(descriptor);
        this.descriptor = descriptor;
        Checks.notNull(proxyService);
        this.proxyService = proxyService;
        Checks.notNull(options);
        this.socketOptions = options;
        connector = new SocketConnector(new ConnectionSettings(options.localAddress(), new TransportAddress(this.descriptor.getHost(), this.descriptor.getPort()), options.timeout()), connectionFactory);
    }

    public TransportAddress remoteAddress() {
        return socketOptions.remoteAddress();
    }

    @Override
    public SocketConnection connect() throws ConnectionException {
        PlainSocketConnection connection = (PlainSocketConnection)connector.connect();
        try {
            proxyService.openProxy(connection, socketOptions.remoteAddress(), descriptor.getUsername(), descriptor.getPassword());
            connection.setRemoteAddress(socketOptions.remoteAddress());
            return connection;
        } catch (Exception e) {
            connection.close();
            throw new ConnectionException(e);
        }
    }
}
