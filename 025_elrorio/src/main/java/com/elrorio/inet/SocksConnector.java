package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.elrorio.inet.proxy.ProxyException;

public class SocksConnector implements ProxyAuthenticator {

    private static final HandshakeCodec messages = HandshakeCodecFactory.create(new HandshakeCodec());

    private final Logger logger;

    public SocksConnector(Logger logger) {

        Parameters.assertNotNull(logger);
        this.logger = logger;
    }

    @Override
    public SyncRawConnection connect(SyncRawConnection connection, TransportAddress destination, String user, String password) throws IOException {

        InputStream in = new SyncRawConnection.ConnectionInputStream(connection);
        OutputStream out = new SyncRawConnection.ConnectionOutputStream(connection);

        int method = negotiateMethod(connection, in, out);
        if (method == AuthMethod.PASSWORD.code) {
            authenticatePassword(user, password, in, out, connection);
        }

        send(new ConnectRequest(
                destination.inetAddress(), destination.getPort()),
                out, connection);

        ConnectResponse response = receive(ConnectResponse.class, in, connection);
        if (response.replyCode != ReplyCode.SUCCEEDED.code) {
            throw new ProxyException(
                    messages2[3] + response.replyCode);
        }

        return connection;
    }

    private int negotiateMethod(SyncRawConnection connection, InputStream in, OutputStream out) throws IOException {

        send(new AuthMethodRequest(AuthMethod.NONE, AuthMethod.PASSWORD), out, connection);
        AuthMethodResponse response = receive(AuthMethodResponse.class, in, connection);
        if (!(response.method == AuthMethod.NONE.code || response.method == AuthMethod.PASSWORD.code)) {
            throw new ProxyException(String.format(messages2[1], response.method));
        }

        return response.method;
    }

    private void authenticatePassword(String user, String password, InputStream in, OutputStream out, SyncRawConnection connection) throws IOException {

        send(new PasswordRequest(user, password), out, connection);
        PasswordResponse response = receive(PasswordResponse.class, in, connection);
        if (response.status != PasswordStatus.SUCCESS.code) {
            throw new ProxyException(messages2[5]);
        }
    }

    private void send(HandshakeMessage message, OutputStream out, Connection connection) throws IOException {
        logSent(connection, message);
        messages.write(message, out);
    }

    private <M extends HandshakeMessage> M receive(Class<M> messageClass, InputStream in, Connection connection) throws IOException {
        HandshakeMessage message = messages.read(messageClass, in);
        logReceived(connection, message);
        return (M) message;
    }

    private void logSent(Connection connection, HandshakeMessage message) {

        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    messages2[0], connection.localAddress(),
                    connection.remoteAddress(), message));
        }
    }

    private void logReceived(Connection connection, HandshakeMessage message) {

        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(
                    messages2[4], connection.localAddress(),
                    connection.remoteAddress(), message));
        }
    }

    private static final String[] messages2;

    static {
        String[] strings = new String[6];
        int count = unpack("", '1', 12, strings, 0);
        unpack("", '1', 5, strings, count);
        messages2 = strings;
    }

    // splits a string of length-prefixed segments and decodes each segment into target
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    // decodes an obfuscated string constant
    private static String decode(String value, int key) {
        int[] masks = {22, 33, 100, 126, 61, 26, 107};
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
