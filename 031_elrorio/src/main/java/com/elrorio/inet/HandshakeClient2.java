package com.elrorio.inet;

import com.elrorio.ChannelInputStream;
import com.elrorio.ChannelOutputStream;
import com.elrorio.Connection;
import com.elrorio.Preconditions;
import com.elrorio.StreamConnection;
import com.elrorio.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HandshakeClient2 implements ProxyConnector {

    private static final String[] MESSAGES = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
    private static final MessageSerializer2 codec = Serializers.configure(new MessageSerializer2());
    private final Logger logger;

    public HandshakeClient2(Logger logger) {
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public StreamConnection open(StreamConnection connection, TransportAddress target, String username, String password) throws IOException {
        ChannelInputStream inputStream = new ChannelInputStream(connection);
        ChannelOutputStream outputStream = new ChannelOutputStream(connection);
        if (negotiateVersion(connection, inputStream, outputStream) == SocksAuthMethod.USERNAME_PASSWORD.code) {
            authenticate(username, password, inputStream, outputStream, connection);
        }
        send(new ConnectRequest(target.inetAddress(), target.getPort()), outputStream, connection);
        ConnectReply response = receive(ConnectReply.class, inputStream, connection);
        if (response.reply != SocksReplyCode.SUCCEEDED.code) {
            throw new ProtocolException(MESSAGES[0] + response.reply);
        }
        return connection;
    }

    private int negotiateVersion(StreamConnection connection, InputStream inputStream, OutputStream outputStream) throws IOException {
        send(new MethodSelectionRequest(SocksAuthMethod.NO_AUTH, SocksAuthMethod.USERNAME_PASSWORD), outputStream, connection);
        MethodSelectionReply versionResponse = receive(MethodSelectionReply.class, inputStream, connection);
        if (versionResponse.method != SocksAuthMethod.NO_AUTH.code && versionResponse.method != SocksAuthMethod.USERNAME_PASSWORD.code) {
            throw new ProtocolException(String.format(MESSAGES[1], versionResponse.method));
        }
        return versionResponse.method;
    }

    private void authenticate(String username, String password, InputStream inputStream, OutputStream outputStream, StreamConnection connection) throws IOException {
        send(new UsernamePasswordRequest(username, password), outputStream, connection);
        if (receive(UsernamePasswordReply.class, inputStream, connection).status != SocksAuthStatus.SUCCESS.code) {
            throw new ProtocolException(MESSAGES[5]);
        }
    }

    private void send(SocksMessage message, OutputStream outputStream, Connection connection) throws IOException {
        logSent(connection, message);
        codec.write(message, outputStream);
    }

    private <M extends SocksMessage> M receive(Class<M> responseType, InputStream inputStream, Connection connection) throws IOException {
        SocksMessage message = codec.read(responseType, inputStream);
        logReceived(connection, message);
        return (M) message;
    }

    private void logSent(Connection connection, SocksMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logReceived(Connection connection, SocksMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(MESSAGES[4], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    // Restores an encoded string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
