package com.elrorio.inet;

import com.elrorio.ByteSource;
import com.elrorio.Connectable;
import com.elrorio.Preconditions2;
import com.elrorio.SocketConnection;
import com.elrorio.SocketConnector;
import com.elrorio.SocketOptions;
import com.elrorio.TransportAddress;
import com.elrorio.TransportSettings;
import com.elrorio.WrappedIOException4;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SecureConnector implements Connectable<ByteSource> {
    private final Socks5Settings sourceAddress;
    private final Connector targetAddress;
    private final SocketConnector transport;
    private final TransportSettings settings;

    public SecureConnector(Socks5Settings sourceAddress, Connector targetAddress, TransportSettings settings, SocketOptions options) {
        boolean debug = VerboseIOException.debug;
        Preconditions2.checkNotNull(sourceAddress);
        this.sourceAddress = sourceAddress;
        Preconditions2.checkNotNull(targetAddress);
        this.targetAddress = targetAddress;
        Preconditions2.checkNotNull(settings);
        this.settings = settings;
        // the underlying socket goes to the proxy, not to the final target
        this.transport = new SocketConnector(new TransportSettings(settings.getLocalAddress(), new TransportAddress(this.sourceAddress.getHost(), this.sourceAddress.getPort()), settings.getTimeout()), options);

        if (com.elrorio.inet.Message.enabled) {
            VerboseIOException.debug = (!debug);
        }
    }

    public TransportAddress getAddress() {
        return this.settings.getRemoteAddress();
    }

    @Override
    public ByteSource connect() throws WrappedIOException4 {
        SocketConnection connection = (SocketConnection) this.transport.connect();

        try {
            this.targetAddress.connect(connection, this.settings.getRemoteAddress(), this.sourceAddress.getUsername(), this.sourceAddress.getPassword());
            connection.setRemoteAddress(this.settings.getRemoteAddress());

            return connection;

        } catch (Exception e) {
            connection.close();
            throw new WrappedIOException4(e);
        }
    }
}
