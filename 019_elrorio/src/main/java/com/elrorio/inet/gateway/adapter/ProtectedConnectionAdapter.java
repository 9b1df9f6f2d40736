package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.AbstractService;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.AsyncRawConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.inet.gateway.operation.proxy.ClientChannel;
import com.elrorio.inet.gateway.operation.proxy.ClientChannelListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtectedConnectionAdapter extends AbstractService<ClientChannelListener>
        implements ClientChannel, AsyncRawConnection.Listener {
    private final Connector<SyncRawConnection> connector;
    private final Protocol protocol;
    private final ConnectionProtector protector;
    private final int bufferSize;
    private final Logger logger;

    private ExecutorService executor;
    private AsyncRawConnection connection;
    private static final String[] STRINGS;

    // Decodes the encoded message table from two packed literals
    static {
        String[] strings = new String[10];
        int count = unpack("", '\u0010', 108, strings, 0);
        unpack("", '\u001f', 97, strings, count);
        STRINGS = strings;
    }

    // Splits a packed literal into length-prefixed chunks, decodes each into the target array and returns the next free index
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        int[] masks = {14, 45, 99, 7, 84, 28, 38};
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }

    public ProtectedConnectionAdapter(
            Connector<SyncRawConnection> connector,
            Protocol protocol,
            ConnectionProtector protector,
            int bufferSize
    ) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkNotNull(protocol);
        this.protocol = protocol;
        Preconditions.checkNotNull(protector);
        this.protector = protector;
        Preconditions.checkGreaterThan(bufferSize, 0L, STRINGS[0]);
        this.bufferSize = bufferSize;
        logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public TransportAddress localAddress() {
        Connection current = connection;
        return current != null ? current.localAddress() : null;
    }

    @Override
    public TransportAddress remoteAddress() {
        Connection current = connection;
        return current != null ? current.remoteAddress() : null;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        logWrite(connection, b, off, len);
        connection.write(b, off, len);
        connection.flush();
    }

    @Override
    public void onData(AsyncRawConnection connection, byte[] b, int off, int len) {
        logData(connection, b, off, len);
        config.onData(this, b, off, len);
    }

    @Override
    public void onIdle(AsyncRawConnection connection) {
        logIdle(connection);
    }

    @Override
    public void onEof(AsyncRawConnection connection) {
        logEof(connection);
    }

    @Override
    public void onError(AsyncRawConnection connection, Throwable t) {
        if (!(t instanceof Connection.ConnectionClosedException)) {
            logError(connection, t);
        }
        config.onError(this, t);
    }

    @Override
    public void onClosed(AsyncRawConnection connection) {
        logClosed(connection);
    }

    @Override
    protected void actualStart() throws Exception {
        SyncRawConnection syncRawConnection = connector.connect();
        Preconditions[] guards = ClientAdapterGuards.guards();
        logStart(syncRawConnection);
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(String.format(STRINGS[4], protocol)));
        try {
            protector.protect(syncRawConnection);
            this.connection = new AsyncRawConnectionSyncRawBase(syncRawConnection, executor, bufferSize);
            connection.start(this);
        } catch (Exception ex) {
            syncRawConnection.close();
            executor.shutdownNow();
            throw ex;
        }
        if (guards == null) {
            return;
        }
        boolean guard = Preconditions.isGuarded();
        Preconditions.setEnabled(guard);
    }

    @Override
    protected void actualStop() {
        connection.close();
        executor.shutdownNow();
    }

    private void logStart(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[1],
                    protocol, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logIdle(Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[6],
                    protocol, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logEof(Connection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[8],
                    protocol, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logError(Connection connection, Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[9],
                    protocol, connection.localAddress(), connection.remoteAddress()), t);
        }
    }

    private void logClosed(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[7],
                    protocol, connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logData(Connection connection, byte[] b, int off, int len) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[3],
                    protocol, connection.localAddress(), connection.remoteAddress(), len));
        }
    }

    private void logWrite(Connection connection, byte[] b, int aOffset, int aLength) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[5],
                    protocol, connection.localAddress(), connection.remoteAddress(), aLength));
        }
    }
}
