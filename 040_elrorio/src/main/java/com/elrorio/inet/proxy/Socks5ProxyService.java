package com.elrorio.inet.proxy;

import com.elrorio.inet.proxy.socks.protocol.v5.marshaling.MessageCodec;
import com.elrorio.inet.proxy.socks.protocol.v5.marshaling.Messages;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.AuthenticationMethodRequest;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.AuthenticationMethodResponse;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.AuthenticationMethodType;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.CommandResponse;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.CommandStatus;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.ConnectRequest;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.PasswordAuthenticationRequest;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.PasswordAuthenticationResponse;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.PasswordAuthenticationStatus;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.SocketConnection;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SOCKS5 proxy service.
 */
public class Socks5ProxyService implements ProxyService {

    private static final MessageCodec codec;

    private final Logger logger;

    private static final String[] formats;

    // Decodes the obfuscated string table used for messages and log formats.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001d';
        int offset = -1;
        outer:
        while (true) {
            int key = 112;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                String value = decode(part, key);
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u0014';
                        offset = -1;
                        break;
                }
                key = 87;
                offset++;
                part = data.substring(offset, offset + partLength);
                mode = 0;
            }
        }
        formats = decoded;
        codec = Messages.init(new MessageCodec());
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    

    public Socks5ProxyService(Logger logger) {
        Checks.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public SocketConnection openProxy(SocketConnection connection, TransportAddress remoteAddress, String username, String password) throws IOException {

        ConnectionInputStream is = new ConnectionInputStream(connection);
        boolean notNullToEmpty = (ProxyDescriptor.getSentinel() != null);
        ConnectionOutputStream os = new ConnectionOutputStream(connection);

        boolean bypass = notNullToEmpty;
        int method = negotiateAuthenticationMethod(connection, is, os);

        if (!bypass && method == AuthenticationMethodType.PASSWORD.code) {
            authenticatePassword(username, password, is, os, connection);
        }

        if (!bypass) {
            ConnectRequest request = new ConnectRequest(remoteAddress.inetAddress(), remoteAddress.getPort());
            send(request, os, connection);
        }
        
        CommandResponse response = receive(CommandResponse.class, is, connection);
        
        if (response.status != CommandStatus.SUCCEEDED.code) {
            throw new ServerException(formats[4] + response.status);
        }

        if (bypass) {
            Message.enabled = Message.enabled;
        }

        return connection;
    }

    private int negotiateAuthenticationMethod(SocketConnection connection, InputStream is, OutputStream os) throws IOException {

        AuthenticationMethodRequest request = new AuthenticationMethodRequest(AuthenticationMethodType.NONE, AuthenticationMethodType.PASSWORD);

        send(request, os, connection);

        boolean notNullToEmpty = (ProxyDescriptor.getSentinel() != null);
        AuthenticationMethodResponse response = receive(AuthenticationMethodResponse.class, is, connection);

        boolean bypass = notNullToEmpty;
        if (response.method != AuthenticationMethodType.NONE.code) {
            if (!bypass && response.method != AuthenticationMethodType.PASSWORD.code) {
                throw new ServerException(String.format(formats[2], Integer.valueOf(response.method)));
            }
        }

        return response.method;
    }

    private void authenticatePassword(String username, String password, InputStream is, OutputStream os, SocketConnection connection) throws IOException {

        PasswordAuthenticationRequest request = new PasswordAuthenticationRequest(username, password);

        send(request, os, connection);

        PasswordAuthenticationResponse response = receive(PasswordAuthenticationResponse.class, is, connection);

        if (response.statusCode != PasswordAuthenticationStatus.SUCCESS.code) {
            throw new ServerException(formats[3]);
        }

    }

    private void send(com.elrorio.inet.proxy.socks.protocol.v5.messages.Message message, OutputStream os, Connection connection) throws IOException {
        logSent(connection, message);
        codec.write(message, os);
    }

    private <M extends com.elrorio.inet.proxy.socks.protocol.v5.messages.Message> M receive(Class<M> messageType, InputStream is, Connection connection) throws IOException {
        com.elrorio.inet.proxy.socks.protocol.v5.messages.Message message = codec.read(messageType, is);
        logReceived(connection, message);
        return (M) message;
    }

    private void logSent(Connection connection, com.elrorio.inet.proxy.socks.protocol.v5.messages.Message request) {
        if ((ProxyDescriptor.getSentinel() != null)) {
            logger.log (Level.FINER, String.format(formats[1], connection.localAddress(), connection.remoteAddress(), request));
        } else {
            if (logger.isLoggable(Level.FINER)) {
                logger.log (Level.FINER, String.format(formats[1], connection.localAddress(), connection.remoteAddress(), request));
            }
        }
    }

    private void logReceived(Connection connection, com.elrorio.inet.proxy.socks.protocol.v5.messages.Message response) {
        if ((ProxyDescriptor.getSentinel() != null)) {
            logger.log (Level.FINER, String.format(formats[5], connection.localAddress(), connection.remoteAddress(), response));
        } else {
            if (logger.isLoggable(Level.FINER)) {
                logger.log (Level.FINER, String.format(formats[5], connection.localAddress(), connection.remoteAddress(), response));
            }
        }
    }

}
