package com.elrorio.inet.handshake;

import com.elrorio.inet.handshake.binary.protocol.messages.codec.MessageSerializer;
import com.elrorio.inet.handshake.binary.protocol.messages.codec.MessageSerializers;
import com.elrorio.inet.handshake.binary.protocol.messages.types.ByteMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.ByteValueMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.EndpointMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.IntArrayMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.LoginStatus;
import com.elrorio.inet.handshake.binary.protocol.messages.types.MessageTypes;
import com.elrorio.inet.handshake.binary.protocol.messages.types.NetMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.ResultCode;
import com.elrorio.inet.handshake.binary.protocol.messages.types.SocketMessage;
import com.elrorio.inet.handshake.binary.protocol.messages.types.StringPairMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.channel.BufferedInput;
import com.elrorio.util.net.channel.BufferedOutput;
import com.elrorio.util.net.channel.Channel;
import com.elrorio.util.net.channel.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionNegotiator implements Negotiator {
    private static final String[] STRINGS = {"", "", "", "", "", ""};

    private static final MessageSerializer serializer = MessageSerializers.wrap(new MessageSerializer());

    private final Logger logger;

    public SessionNegotiator(Logger logger) {
        Preconditions.checkNotNull(logger);

        this.logger = logger;
    }

    @Override
    public void negotiate(Connection connection, TransportAddress localAddress, String username, String password) throws IOException {
        BufferedInput input = new BufferedInput(connection);
        BufferedOutput output = new BufferedOutput(connection);

        int firstAcknowledgedCode = sendAndReadStatus(connection, input, output);
        if (firstAcknowledgedCode == MessageTypes.Acknowledge.code) {
            login(username, password, input, output, connection);
        }

        send(new SocketMessage(localAddress.inetAddress(), localAddress.getPort()), output, connection);
        EndpointMessage socketMessage = receive(EndpointMessage.class, input, connection);
        if (socketMessage.result != ResultCode.Status.SUCCESS) {
            throw new HandshakeException(STRINGS[0] + socketMessage.result);
        }
    }

    private int sendAndReadStatus(Connection connection, InputStream input, OutputStream output) throws IOException {
        send(new IntArrayMessage(MessageTypes.Request, MessageTypes.Acknowledge), output, connection);

        ByteMessage handshakeStatus = receive(ByteMessage.class, input, connection);
        if (handshakeStatus.value != MessageTypes.Request.code && handshakeStatus.value != MessageTypes.Acknowledge.code) {
            throw new HandshakeException(String.format(STRINGS[4], handshakeStatus.value));
        }

        return handshakeStatus.value;
    }

    private void login(String username, String password, InputStream input, OutputStream output, Connection connection) throws IOException {
        send(new StringPairMessage(username, password), output, connection);

        ByteValueMessage loginStatus = receive(ByteValueMessage.class, input, connection);

        if (loginStatus.value != LoginStatus.Codes.OK) {
            throw new HandshakeException(STRINGS[3]);
        }
    }

    private void send(NetMessage message, OutputStream output, Channel connection) throws IOException {
        logOutgoing(connection, message);

        serializer.write(message, output);
    }

    private <M extends NetMessage> M receive(Class<M> messageType, InputStream input, Channel connection) throws IOException {
        M message = (M) serializer.read(messageType, input);
        logIncoming(connection, message);
        return message;
    }

    private void logOutgoing(Channel connection, NetMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logIncoming(Channel connection, NetMessage handshakeStatus) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[5], connection.localAddress(), connection.remoteAddress(), handshakeStatus));
        }
    }
}
