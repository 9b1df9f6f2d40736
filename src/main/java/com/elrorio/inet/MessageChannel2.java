package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncMessageConnectionImpl;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageChannel2 {

    private final SyncMessageConnectionImpl<Message2> connection;
    private final int timeout;
    private final Protector<SyncMessageConnectionImpl<Message2>> protector;
    private final Logger logger;

    private static final String[] logFormats =
            {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
            };

    public MessageChannel2(
            SyncRawConnection transport,
            DataCodec<Message2> protocol,
            int timeout,
            Protector<SyncMessageConnectionImpl<Message2>> security,
            Logger logger) {
        Assert.notNull(transport);
        this.connection = new SyncMessageConnectionImpl<Message2>(transport, protocol);
        this.timeout = timeout;
        Assert.notNull(security);
        this.protector = security;
        Assert.notNull(logger);
        this.logger = logger;

        logOpened();
    }

    public TransportAddress getLocalAddress() {
        return connection.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return connection.getRemoteAddress();
    }

    public void handshake() throws IOException {
        HelloMessage hello = new HelloMessage(timeout);
        CodeEvent reply = exchange(hello);
        checkCode(reply.code);
    }

    @SuppressWarnings("unchecked")
    public <M extends Message2> M exchange(Message2 outgoing) throws IOException {
        send(outgoing);
        Message2 incoming = receive();
        checkError(incoming);
        return (M) incoming;
    }

    public void send(Message2 outgoing) throws IOException {
        logSend(outgoing);
        connection.write(outgoing);
    }

    public void sendQuietly(Message2 outgoing) {
        try {
            send(outgoing);
        } catch (Exception ignored) {}
    }

    public Message2 receive() throws ConnectionException {
        Message2 incoming = connection.read();
        logReceive(incoming);
        return incoming;
    }

    public void checkError(Message2 result) throws ProtocolException {
        if (result instanceof TextValue) throw new ProtocolException(((TextValue)result).text);
    }

    public void protect() throws IOException {
        try {
            protector.protect(connection);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public void unprotect() throws IOException {
        try {
            protector.unprotect(connection);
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
        return logFormats[5] + protector + logFormats[6] + connection + logFormats[7] + timeout + '}';
    }

    private void checkCode(int code) throws IOException {
        if (timeout != code) throw new IOException(String.format(logFormats[3], timeout, code));
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) logger.log(
                Level.FINE, String.format(logFormats[0], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) logger.log(
                Level.FINE, String.format(logFormats[2], connection.getLocalAddress(), connection.getRemoteAddress()));
    }

    private void logSend(Message2 outgoing) {
        if (logger.isLoggable(Level.FINER)) logger.log(
                Level.FINER,
                String.format(logFormats[4], connection.getLocalAddress(), connection.getRemoteAddress(), outgoing));
    }

    private void logReceive(Message2 incoming) {
        if (logger.isLoggable(Level.FINER)) logger.log(
                Level.FINER,
                String.format(logFormats[1], connection.getRemoteAddress(), connection.getLocalAddress(), incoming));
    }

    /**
     * First step of the string decoding: XORs a single-character literal with 0x59.
     */
    private static char[] toXorChars(String literal) {
        char[] symbols = literal.toCharArray();
        if (symbols.length < 2) symbols[0] ^= 89;
        return symbols;
    }

    /**
     * XORs the characters with a five-value key cycle and returns the interned String.
     */
    private static String decodeString(char[] encoded) {
        for (int cursor = 0, length = encoded.length; cursor < length; cursor++)
            encoded[cursor] ^= switch (cursor % 5) {
                case 0   -> 98;
                case 1   -> 32;
                case 2   -> 108;
                case 3   -> 8;
                default  -> 89;
            };
        return new String(encoded).intern();
    }
}
