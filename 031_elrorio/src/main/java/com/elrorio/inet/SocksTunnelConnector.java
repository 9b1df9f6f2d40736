package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Connection;
import com.elrorio.ConnectionInputStream;
import com.elrorio.ConnectionOutputStream;
import com.elrorio.NetworkEndpoint;
import com.elrorio.TransportAddress;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocksTunnelConnector implements LogHandler {

    private final Logger logger;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SocksTunnelConnector(Logger logger) {
        ArgumentChecks.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public Connection connect(Connection connection, TransportAddress destination, String identity, String password) throws IOException {
        int state = HandshakeException.state;
        ConnectionInputStream i = new ConnectionInputStream(connection);
        ConnectionOutputStream o = new ConnectionOutputStream(connection);

        int method = negotiateMethod(connection, i, o);
        if (method == AuthMethod.METHOD_USERNAME_PASSWORD.code)
            authenticate(identity, password, i, o, connection);

        send(new InetEndpoint3(destination.inetAddress(), destination.getPort()), o, connection);
        HostPort response = receive(HostPort.class, i, connection);
        if (response.port != ReplyStatus.SUCCESS.code)
            throw new HandshakeException(strings[5] + response.port);

        if (state != 0) {
            Message.flag = !Message.flag;
        }
        return connection;
    }

    private int negotiateMethod(Connection connection, InputStream inputStream, OutputStream outputStream) throws IOException {
        send(new CodeSet(AuthMethod.METHOD_NO_AUTHENTICATION, AuthMethod.METHOD_USERNAME_PASSWORD), outputStream, connection);
        IntValue response = receive(IntValue.class, inputStream, connection);

        if (response.value != AuthMethod.METHOD_NO_AUTHENTICATION.code && response.value != AuthMethod.METHOD_USERNAME_PASSWORD.code)
            throw new HandshakeException(String.format(strings[0], response.value));

        return response.value;
    }

    private void authenticate(String username, String password, InputStream inputStream, OutputStream outputStream, Connection connection) throws IOException {
        send(new CredentialsRequest(username, password), outputStream, connection);

        CredentialsReply response = receive(CredentialsReply.class, inputStream, connection);
        if (response.code != AuthStatus.SUCCESS.code)
            throw new HandshakeException(strings[4]);
    }

    private void send(BaseAddress message, OutputStream output, NetworkEndpoint endpoint) throws IOException {
        logSent(endpoint, message);
        codec.write(message, output);
    }

    private <M extends BaseAddress> M receive(Class<M> messageType, InputStream input, NetworkEndpoint endpoint) throws IOException {
        BaseAddress message = codec.read(messageType, input);
        logReceived(endpoint, message);
        return (M) message;
    }

    private void logSent(NetworkEndpoint endpoint, BaseAddress message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[2], endpoint.localAddress(), endpoint.remoteAddress(), message));
    }

    private void logReceived(NetworkEndpoint endpoint, BaseAddress message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(strings[1], endpoint.localAddress(), endpoint.remoteAddress(), message));
    }

    private static final SerializerRegistry2 codec = SerializerRegistry2Setup.configure(new SerializerRegistry2());

    // Undoes the XOR masking of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
