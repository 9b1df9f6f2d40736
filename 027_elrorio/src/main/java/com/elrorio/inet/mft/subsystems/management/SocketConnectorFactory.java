package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketAsyncMessageAcceptor;
import com.elrorio.util.net.socket.SocketSyncMessageConnector;

import java.util.concurrent.ExecutorService;

public class SocketConnectorFactory implements ConnectorFactory {

    private final int backlog;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;
    private final DataCodec<Message> messageCodec;

    private static final String[] strings = {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
    };

    public SocketConnectorFactory(
            int backlog,
            Integer receiveBufferSize,
            Integer sendBufferSize,
            ExecutorService engine,
            DataCodec<Message> messageCodec) {
        this.backlog = backlog;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress address, long timeout) {
        return new SocketAsyncMessageAcceptor<>(
            address,
            backlog,
            (int) timeout,
            receiveBufferSize,
            sendBufferSize,
            engine,
            messageCodec
        );
    }

    public Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor descriptor) {
        return new SocketSyncMessageConnector<>(descriptor, receiveBufferSize, sendBufferSize, messageCodec);
    }

    @Override
    public String toString() {
        return strings[3] + backlog +
               strings[1] + receiveBufferSize +
               strings[0] + sendBufferSize +
               strings[2] + engine +
               strings[4] + messageCodec +
               '}';
    }

    private static char[] stringToChars(final String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }

        return chars;
    }

    private static String decodeString(final char[] source) {
        for (int i = 0, l = source.length; i < l; i++) {
            source[i] ^= (char)(i % 5 == 0 ? 72
                                      : i % 5 == 1 ? 68 :
                                                     i % 5 == 2 ? 37 :
                                                                  i % 5 == 3 ? 116 :
                                                                               54);
        }

        return new String(source).intern();
    }
}
