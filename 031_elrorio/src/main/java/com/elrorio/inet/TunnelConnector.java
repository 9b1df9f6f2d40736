package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Connection;
import com.elrorio.ConnectionInputStream;
import com.elrorio.ConnectionOutputStream;
import com.elrorio.NetworkEndpoint;
import com.elrorio.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TunnelConnector implements LogHandler {

    private final Logger logger;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public TunnelConnector(Logger logger) {
        ArgumentChecks.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public Connection connect(Connection connection, TransportAddress destination, String identity, String password) throws IOException {
        ConnectionInputStream i = new ConnectionInputStream(connection);
        ConnectionOutputStream o = new ConnectionOutputStream(connection);

        send(new ConnectRequest(destination.getPort(), (Inet4Address) destination.inetAddress(), identity), o, connection);
        ConnectReply response = receive(ConnectReply.class, i, connection);
        if (response.sourcePort != RequestStatus.SUCCESS.code)
            throw new HandshakeException(strings[2] + response.sourcePort);

        return connection;
    }

    private void send(Flags message, OutputStream output, NetworkEndpoint endpoint) throws IOException {
        logSent(endpoint, message);
        codec.write(message, output);
    }

    private <M extends Flags> M receive(Class<M> messageType, InputStream input, NetworkEndpoint endpoint) throws IOException {
        Flags message = codec.read(messageType, input);
        logReceived(endpoint, message);
        return (M) message;
    }

    private void logSent(NetworkEndpoint endpoint, Flags message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[1], endpoint.localAddress(), endpoint.remoteAddress(), message));
    }

    private void logReceived(NetworkEndpoint endpoint, Flags message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[3], endpoint.localAddress(), endpoint.remoteAddress(), message));
    }

    private static final SerializerRegistry codec = SerializerRegistrySetup.configure(new SerializerRegistry());

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
