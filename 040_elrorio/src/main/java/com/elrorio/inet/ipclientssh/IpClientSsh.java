package com.elrorio.inet.ipclientssh;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.proxy.Proxy;
import com.elrorio.inet.proxy.ProxyDescriptor;
import com.elrorio.inet.proxy.ProxyService;
import com.elrorio.inet.proxy.ProxySocketConnector;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.ComponentClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.NoneClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PasswordClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.authentication.PublicKeyClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.connection.ChannelConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnection;
import com.elrorio.inet.ssh.protocol.v2.connection.SessionConnector;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Time;
import com.elrorio.util.Checks;
import com.elrorio.util.logging.StreamLogger;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.WrappedConnection;
import com.elrorio.util.net.connection.SocketConnection;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.socket.DirectConnector;
import com.elrorio.util.net.socket.SocketOptions;
import com.elrorio.util.net.socket.DirectSocketConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpClientSsh extends IpClient {

    private final SshParameters parameters;
    private final SshConfiguration configuration;
    private final SshHostKeys hostKeys;
    private final Logger logger;
    private SessionConnection sessionConnection;
    private ChannelConnection channelConnection;

    public IpClientSsh(SshParameters parameters, String hostname, int port, int connectTimeout, SshConfiguration configuration) {
        super(hostname, port, connectTimeout);
        Checks.notNull(parameters);
        this.parameters = new SshParameters(parameters);
        Checks.notNull(configuration);
        this.configuration = configuration;
        hostKeys = new SshHostKeys();
        logger = StreamLogger.forConsole(Level.OFF);

    }

    public IpClientSsh(SshParameters parameters, String hostname, int port, int connectTimeout) {
        this(parameters, hostname, port, connectTimeout, SshConfiguration.defaultClientConfiguration());
    }

    public IpClientSsh(SshParameters parameters, String hostname, int port) {
        this(parameters, hostname, port, 0);
    }

    @Override
    public synchronized IpClientSsh connect() throws IpClientException {
        try {
            openSessionConnection();
            openChannelConnection();
            fireIpConnected();
            return this;
        } catch (Exception exception) {
            closeChannelConnection();
            closeSessionConnection();
            throw new IpClientException(exception.getMessage(), exception);
        }
    }

    @Override
    public synchronized void disconnect() throws IpClientException {
        if (isChannelOpen()) {
            closeChannelConnection();
            closeSessionConnection();
            input = output = null;
            fireIpDisconnected();
        }
    }

    private boolean isChannelOpen() {
        return channelConnection != null;
    }

    @Override
    public Socket getSocket() {
        Socket socket = null;
        WrappedConnection wrappedConnection = (WrappedConnection) sessionConnection.base().base();
        SocketConnection sc = wrappedConnection.connection();
        if (sc instanceof DirectSocketConnection) {
            socket = ((DirectSocketConnection) sc).socket();
        }

        return socket;
    }

    public SshHostKeys getHostKeys() {
        return hostKeys;
    }

    protected void openSessionConnection() throws Exception {
        Connector<SocketConnection> rawConnector = rawConnector();
        ClientAuthentication authentication = authentication();
        Connector connector = new SessionConnector(
                rawConnector,
                configuration.identificationString,
                configuration.keyExchangeFactory,
                configuration.encryptionFactory,
                configuration.macFactory,
                configuration.compressionFactory,
                parameters.getHostKeyVerifier(),
                authentication,
                configuration.initialWindowSize,
                configuration.maxPacketSize,
                logger
        );
        sessionConnection = (SessionConnection) connector.connect();
        hostKeys.put(sessionConnection.remoteAddress().inetAddress(), sessionConnection.hostKey());
    }

    protected void closeSessionConnection() {
        if ( sessionConnection != null )
            sessionConnection.close();
    }

    protected void openChannelConnection() throws Exception {
        InetAddress local = InetAddress.getLocalHost();
        channelConnection = sessionConnection.openDirectTcpIpChannel(hostname, port, local.getHostAddress(), 0, false);
        input = new BufferedInputStream(new ConnectionInputStream(channelConnection));
        output = new BufferedOutputStream(new ConnectionOutputStream(channelConnection));
    }

    protected void closeChannelConnection() {
        if ( channelConnection != null )
            channelConnection.close();

    }

    protected Connector<SocketConnection> rawConnector() {
        TransportConnector transportConnector = new TransportConnector(
                new TransportAddress(parameters.getHostname(), parameters.getPort()),
                parameters.getConnectionTimeout()
        );

        SocketOptions socketOptions;
        {
            socketOptions = new SocketOptions(true, null, null, parameters.getSocketTrafficClass(), parameters.getTcpNoDelay(), null, null, Time.millis(parameters.getReadingTimeout()));
            ProxyService proxyService;
            Connector<SocketConnection> connector;
            {
                if (parameters.getProxyType() != null && parameters.getProxyHost() != null) {
                    ProxyDescriptor proxyDescriptor = new ProxyDescriptor(parameters.getProxyHost(), parameters.getProxyPort(), parameters.getProxyUsername(), parameters.getProxyPassword());
                    proxyService = Proxy.serviceFor(parameters.getProxyType());
                    connector = new ProxySocketConnector(proxyDescriptor, proxyService, transportConnector, socketOptions);
                } else {
                    connector = new DirectConnector(transportConnector, socketOptions);
                }
            }
            return connector;
        }
    }

    protected ClientAuthentication authentication() {
        ClientAuthentication authentication;
        {
            if (parameters.getClientAuthentication() != null) authentication = parameters.getClientAuthentication();
            else if (parameters.getPassword() != null && parameters.getKeyPair() != null)
                authentication = new ComponentClientAuthentication(
                        PasswordClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getPassword()),
                        PublicKeyClientAuthentication.defaultAuthentication(parameters.getUsername(), parameters.getKeyPair())
                );
            else if (parameters.getPassword() != null)
                authentication = PasswordClientAuthentication
                        .defaultAuthentication(parameters.getUsername(), parameters.getPassword());

            else if (parameters.getKeyPair() != null)
                authentication = PublicKeyClientAuthentication
                        .defaultAuthentication(parameters.getUsername(), parameters.getKeyPair());

            else
                authentication = NoneClientAuthentication.defaultAuthentication(parameters.getUsername());
        }
        return authentication;
    }

}
