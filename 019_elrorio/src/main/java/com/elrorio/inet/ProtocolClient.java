package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolClient implements AutoCloseable {

    protected final Connector<SyncRawConnection> connector;
    protected final int maxRetries;
    protected final Time timeout;
    protected final int chunkSize;
    protected final Logger logger;

    protected CodecConnection connection;

    public ProtocolClient(
            Connector<SyncRawConnection> connector, int maxRetries, Time timeout, int chunkSize, Logger logger
    ) {
        Preconditions.checkNotNull(connector);
        this.connector = connector;
        Preconditions.checkGreaterThan(maxRetries, 0L, strings[0]);
        this.maxRetries = maxRetries;
        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;
        Preconditions.checkGreaterThan(chunkSize, 0L, strings[1]);
        this.chunkSize = chunkSize;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    public void connect() throws ProtocolException {
        try {
            SyncRawConnection connection = connector.connect();
            this.connection = new CodecConnection(connection, codec);
            logConnected();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    @Override
    public void close() {
        if (connection != null && !connection.closed()) {
            connection.close();
            logDisconnected();
        }
    }

    public InputStream openInputStream(String file, Endpoint source, ConnectOption... options)
            throws ProtocolException {
        ConnectionMessage reply =
                request(new ConnectRequest(file, source, options));
        if (reply instanceof DataBlock) {
            DataBlock dataBlock = (DataBlock) reply;
            return new EmptyInputStream(this);
        } else if (reply instanceof HandshakeReply) {
            HandshakeReply handshakeReply = (HandshakeReply) reply;
            return new EmptyInputStream(this);
        } else {
            throw new ProtocolException(String.format(strings[6], reply));
        }
    }

    public InputStream openInputStream(String file) throws ProtocolException {
        return openInputStream(file, Endpoint.OCTET, new BlockSizeOption(maxRetries), new TimeExtension(timeout));
    }

    public OutputStream openOutputStream(String file, Endpoint destination, ConnectOption... options)
            throws ProtocolException {
        ConnectionMessage reply = request(new ControlMessage(file, destination, options));
        if (reply instanceof BlockRequest) return new ProtocolOutputStream(this);
        if (reply instanceof HandshakeReply) {
            HandshakeReply handshakeReply = (HandshakeReply) reply;
            return new ProtocolOutputStream(this);
        } else {
            throw new ProtocolException(String.format(strings[3], reply));
        }
    }

    @SuppressWarnings("unchecked") protected <M extends ConnectionMessage> M request(
            ConnectionMessage message
    ) throws ProtocolException {
        try {
            send(message);
            return (M) receive();
        } catch (Exception e) {
            throw ProtocolException.wrap(e);
        }
    }

    protected void send(ConnectionMessage message) throws Exception {
        logSent(message);
        connection.write(message);
    }

    protected ConnectionMessage receive() throws Exception {
        ConnectionMessage message = connection.read();
        logReceived(message);
        checkError(message);
        return message;
    }

    protected void checkError(ConnectionMessage message) throws Exception {
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            throw new RemoteErrorException(error.code, error.message);
        }
    }

    protected void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                    strings[4],
                    connection.localAddress(),
                    connection.remoteAddress()
            ));
        }
    }

    protected void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(
                    strings[5],
                    connection.localAddress(),
                    connection.remoteAddress()
            ));
        }
    }

    protected void logSent(ConnectionMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    strings[7],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    protected void logReceived(ConnectionMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    strings[2],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    private static final DataCodec<ConnectionMessage> codec;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = unpack("", '\u0015', 4, decoded, 0);
        unpack("", '\u001c', 2, decoded, count);
        strings = decoded;
        codec = MessageCodecFactory.create(new CodecSpec());
    }

    // Each entry is preceded by its length, except the first one; returns the next free slot.
    private static int unpack(String packed, char firstLength, int seed, String[] into, int offset) {
        int count = offset;
        int position = 0;
        char chunkLength = firstLength;
        while (true) {
            into[count++] = decode(packed.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // Every character is XORed with the seed and a repeating seven-entry key.
    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 40;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 81;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
