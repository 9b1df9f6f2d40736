package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageChannel {

    private final ConnectionProtector<SyncMessageConnectionImpl<Message2>> protectedConnection;
    private final SyncMessageConnectionImpl<Message2> connection;
    private final int channelId;
    private final Logger logger;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public MessageChannel(
            SyncRawConnection connection,
            DataCodec<Message2> codec,
            int channelId,
            ConnectionProtector<SyncMessageConnectionImpl<Message2>> protectedConnection,
            Logger logger
    ) {
        Assert.notNull(connection);
        this.connection = new SyncMessageConnectionImpl<>(connection, codec);
        this.channelId = channelId;
        Assert.notNull(protectedConnection);
        this.protectedConnection = protectedConnection;
        Assert.notNull(logger);
        this.logger = logger;
        logOpened();
    }

    public void sendPing() throws IOException {
        checkChannelId(((IntMessage) request(new ResultRequest(channelId))).value);
    }

    @SuppressWarnings("unchecked")
    public <M extends Message2> M request(Message2 request) throws IOException {
        send(request);
        Message2 response = receive();
        checkError(response);
        return (M) response;
    }

    public void send(Message2 message) throws IOException {
        logSent(message);
        connection.write(message);
    }

    public void sendQuietly(Message2 message) {
        try {
            send(message);
        } catch (Exception ignored) {
        }
    }

    public Message2 receive() throws ConnectionException {
        Message2 message = connection.read();
        logReceived(message);
        return message;
    }

    public void checkError(Message2 message) throws ProtocolException {
        if (message instanceof ErrorMessage) {
            throw new ProtocolException(((ErrorMessage) message).message);
        }
    }

    public void protectConnection() throws IOException {
        try {
            protectedConnection.protect(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public void unprotectConnection() throws IOException {
        try {
            protectedConnection.unprotect(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public void close() {
        connection.close();
        logClosed();
    }

    @Override
    public String toString() {
        return strings[4] + protectedConnection + strings[3] + connection + strings[2] + channelId + '}';
    }

    private void checkChannelId(int clientChannelId) throws IOException {
        if (channelId != clientChannelId) {
            throw new IOException(String.format(strings[1], channelId, clientChannelId));
        }
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[6], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], connection.getLocalAddress(), connection.getRemoteAddress()));
        }
    }

    private void logSent(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], connection.getLocalAddress(), connection.getRemoteAddress(), message));
        }
    }

    private void logReceived(Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[7], connection.getRemoteAddress(), connection.getLocalAddress(), message));
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
