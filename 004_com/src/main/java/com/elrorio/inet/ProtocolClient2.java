package com.elrorio.inet;

import com.elrorio.ByteSource;
import com.elrorio.Channel2;
import com.elrorio.DelegatingInputStream;
import com.elrorio.DelegatingOutputStream;
import com.elrorio.Preconditions2;
import com.elrorio.TransportAddress;
import com.elrorio.inet.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProtocolClient2 implements Connector {

    private final static CodecRegistry serializer = ProtocolRegistry2.applyHandlers(new CodecRegistry());
    private final Logger logger;

    public ProtocolClient2(Logger logger) {
        Preconditions2.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void connect(ByteSource channel, TransportAddress address, String username, String password) throws IOException {
        boolean flag = Message.enabled;

        InputStream in = new DelegatingInputStream(channel);
        OutputStream out = new DelegatingOutputStream(channel);
        if (handshake(channel, in, out) == Header.USERNAME_PASSWORD.code) {
            authenticateUser(username, password, in, out, channel);
        }

        EndpointAddress point = new EndpointAddress(address.inetAddress(), address.getPort());
        send(point, out, channel);

        InetEndpoint2 reply = receive(InetEndpoint2.class, in, channel);
        if (reply.port != ReplyCode.SUCCESS.code) {
            throw new VerboseIOException(messages[0] + reply.port);
        }
        if (flag) {
            Message.enabled = !Message.enabled;
        }
    }

    private int handshake(ByteSource channel, InputStream in, OutputStream out) throws IOException {
        send(new IndexSet(Header.NO_AUTH, Header.USERNAME_PASSWORD), out, channel);

        ErrorCode2 reply = receive(ErrorCode2.class, in, channel);
        if (reply.code != Header.NO_AUTH.code && reply.code != Header.USERNAME_PASSWORD.code) {
            throw new VerboseIOException(String.format(messages[3], reply.code));
        }
        return reply.code;
    }

    private void authenticateUser(String username, String password, InputStream in, OutputStream out, ByteSource channel) throws IOException {
        NamedValue credentials = new NamedValue(username, password);
        send(credentials, out, channel);

        ChannelId reply = receive(ChannelId.class, in, channel);
        if (reply.value != AuthStatus.SUCCESS.code) {
            throw new VerboseIOException(messages[5]);
        }
    }

    private void send(SharedState message, OutputStream out, Channel2 channel) throws IOException {
        logSent(channel, message);
        serializer.writeMessage(message, out);
    }

    private <M extends SharedState> M receive(Class<M> type, InputStream in, Channel2 channel) throws IOException {
        SharedState message = serializer.readMessage(type, in);
        logReceived(channel, message);
        return (M) message;
    }

    private void logSent(Channel2 channel, SharedState message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private void logReceived(Channel2 channel, SharedState message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], channel.localAddress(), channel.remoteAddress(), message));
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x65);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0, length = chars.length;
        while (i < length) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 41 : (i % 5) == 1 ? 83 : (i % 5) == 2 ? 24 : (i % 5) == 3 ? 93 : 101));
            i = i + 1;
            length = length;
        }
        return new String(chars).intern();
    }

    private final static String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
}
