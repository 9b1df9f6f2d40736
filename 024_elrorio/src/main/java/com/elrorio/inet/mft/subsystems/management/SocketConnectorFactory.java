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
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public SocketConnectorFactory(int backlog, Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine, DataCodec<Message> messageCodec) {
        this.backlog = backlog;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress address, long acceptTimeout) {
        return new SocketAsyncMessageAcceptor<Message>(address, backlog,
									(int) acceptTimeout, receiveBufferSize,
									sendBufferSize, engine, messageCodec);
    }

    public Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor connectionDescriptor) {
        return new SocketSyncMessageConnector<Message>(connectionDescriptor, receiveBufferSize, sendBufferSize, messageCodec);
    }

    public String toString() {
		StringBuilder builder;
		(builder = new StringBuilder(strings[0])).append(backlog);
        builder.append(strings[2]);
        builder.append(receiveBufferSize);
        builder.append(strings[4]);
		builder.append(sendBufferSize);
        builder.append(strings[1]);
		builder.append(engine);
        builder.append(strings[3]);
		builder.append(messageCodec);
        builder.append('}');
		return builder.toString();
	}

    private static char[] toChars(String s) {
        final char[] chars;
        if ((chars = s.toCharArray()).length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '\"';
        }
        return chars;
    }

    private static String decode(final char[] array) {
        int n = array.length;
        char[] array2 = array;
        for (int i = 0; i < n; array2[i] = (char) (array2[i] ^ (char) (((i % 5 != 0) ? ((i % 5 == 1) ? ']' : ((i % 5 == 2) ? '(' : ((i % 5 == 3) ? 'a' : '\"'))) : 'E'))), ++i) {
            n = (array2 = array).length;
        }
        return new String(array2).intern();
    }
}
