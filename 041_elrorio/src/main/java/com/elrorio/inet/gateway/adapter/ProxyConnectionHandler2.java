package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.ChannelListener;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.ProxyChannel;
import com.elrorio.inet.gateway.operation.ProxySession;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.RawConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.AsyncRawConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.RawConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProxyConnectionHandler2 implements RawConnectionHandler<SyncRawConnection> {

    public ProxyConnectionHandler2(ProxyServiceData protocol, ConnectionProtector protector, ExecutorService executor, int timeout, GatewayOperation operation) {
        Preconditions.checkNotNull(protocol);
        this.protocol = protocol;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
        Preconditions.checkNotNull(protector);
        this.protector = protector;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        Preconditions.checkMinimum(timeout, 0L, messages[4]);
        this.timeout = timeout;
        logger = Logger.getLogger(messages[2]);
        if (Preconditions.Flow.getMarker() == null) {
            setSharedStrings(new String[3]);
        }
    }

    @Override
    public void onServerStarted(TransportAddress serverAddress) {

    }

    @Override
    public AsyncRawConnection onConnection(SyncRawConnection connection) throws OperationException {
        try {
            protector.protect(connection);

            AsyncRawConnectionSyncRawBase asyncRawConnection = new AsyncRawConnectionSyncRawBase(connection, executor, timeout);
            ChannelListener listener = createListener(asyncRawConnection);
            ProxyChannel session = operation.createProxyWithListener(connection, protocol, listener);
            ChannelAttribute.SESSION.set(connection, session);

            return asyncRawConnection;
        } catch (Throwable e) {
            logConnectionError(connection, e);
            throw new OperationException(e);
        }
    }

    @Override
    public void onData(RawConnection connection, byte data[], int offset, int length) {
        logIncomingData(connection, data, offset, length);

        ProxyChannel session = getSession(connection);
        try {
            session.send(data, offset, length);
        } catch (Exception e) {
            logDataError(connection, e);
            close(connection);
        }
    }

    @Override
    public void onIdle(RawConnection connection) {
        close(connection);
    }

    @Override
    public void onClosed(RawConnection connection) {
    }

    @Override
    public void onServerStopped() {

    }

    @Override
    public void close(RawConnection connection) {
        ProxyChannel session = getSession(connection);
        if (session != null) {
            session.close();
        }
        connection.close();
    }

    private ChannelListener createListener(final AsyncRawConnection connection) {
        return new ChannelListener() {

            public void onSessionOpened(ProxySession session) {

            }

            public void onData(ProxyChannel session, byte data[], int offset, int length) {
                ProxyConnectionHandler2.this.writeData(data, offset, length, connection);
            }

            @Override
            public void onError(ProxyChannel session, Throwable e) {
                close(connection);
            }

            public void onSessionClosed(ProxySession session) {

            }

        };
    }

    private void writeData(byte data[], int offset, int length, RawConnection connection) {
        logOutgoingData(connection, data, offset, length);
        try {
            connection.write(data, offset, length);
            connection.flush();
        } catch (Exception e) {
            logWriteError(connection, e);
            close(connection);
        }
    }

    private ProxyChannel getSession(Connection connection) {
        return (ProxyChannel) ChannelAttribute.SESSION.of(connection);
    }

    private void logConnectionError(Connection connection, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[3], protocol.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    private void logIncomingData(Connection connection, byte[] data, int offset, int length) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5], protocol.getClientProtocol().name, connection.localAddress(), connection.remoteAddress(), length));
        }
    }

    private void logOutgoingData(Connection connection, byte[] data, int offset, int length) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6], protocol.getClientProtocol().name, connection.localAddress(), connection.remoteAddress(), length));
        }
    }

    private void logDataError(Connection connection, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], protocol.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    private void logWriteError(Connection connection, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[1], protocol.getClientProtocol().name, connection.localAddress(), connection.remoteAddress()), throwable);
        }
    }

    public static void setSharedStrings(String[] sharedStrings) {
        ProxyConnectionHandler2.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return ProxyConnectionHandler2.sharedStrings;
    }

    private static final String[] messages;
    private final ProxyServiceData protocol;
    private final GatewayOperation operation;
    private final ConnectionProtector protector;
    private final ExecutorService executor;
    private final int timeout;
    private final Logger logger;
    private static String[] sharedStrings;

    static {
        String[] decoded = new String[7];
        setSharedStrings(new String[3]);
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '2';
        int position = -1;
        int key = 74;
        boolean lastBlock = false;
        // Decodes the message table: two blocks of length-prefixed parts, each char XORed with the key and a 7-entry mask
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;

                    case 1:
                        mask = 37;
                        break;

                    case 2:
                        mask = 68;
                        break;

                    case 3:
                        mask = 9;
                        break;

                    case 4:
                        mask = 65;
                        break;

                    case 5:
                        mask = 19;
                        break;

                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '+';
            position = -1;
            key = 29;
            lastBlock = true;
        }
        messages = decoded;
    }

}
