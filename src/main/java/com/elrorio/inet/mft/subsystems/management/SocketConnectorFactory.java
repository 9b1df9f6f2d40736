package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketMessageAcceptor;
import com.elrorio.util.net.socket.SocketMessageConnector;

import java.util.concurrent.ExecutorService;

public class SocketConnectorFactory implements ConnectorFactory {

    private final int backlog;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;
    private final DataCodec<Message> messageCodec;

    // Encoded toString parts, decoded once at class load.
    private static final String[] STRINGS = {
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble(""))};

    public SocketConnectorFactory(int backlog, Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine, DataCodec<Message> messageCodec) {
        this.backlog = backlog;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(engine);
        this.engine = engine;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public AsyncConnector<AsyncMessageConnection<Message>> createAcceptor(TransportAddress address, long readTimeout) {
        return new SocketMessageAcceptor<Message>(address, backlog, (int)readTimeout, receiveBufferSize, sendBufferSize, engine, messageCodec);
    }

    public Connector<SyncMessageConnection<Message>> createConnector(ConnectionDescriptor descriptor) {
        return new SocketMessageConnector<Message>(descriptor, receiveBufferSize, sendBufferSize, messageCodec);
    }

    @Override
    public String toString() {
        return STRINGS[0] + backlog + STRINGS[1] + receiveBufferSize + STRINGS[2] + sendBufferSize + STRINGS[4] + engine + STRINGS[3] + messageCodec + '}';
    }

// -----------------------< string encryption code >------------------------

    /**
     * Turns an encoded string into its chars for decoding; the char of a one-char string is XOR-ed with 22.
     * @param string the encoded string.
     * @return the chars to be decoded.
     */
    private static char[] scramble(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    /**
     * Decodes the given chars in place by XOR-ing each with a key that repeats every five positions.
     * @param chars the array of chars to be decoded.
     * @return the decoded, interned string.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 100; break;
                case 1: chars[i] ^= 1; break;
                case 2: chars[i] ^= 55; break;
                case 3: chars[i] ^= 80; break;
                default: chars[i] ^= 22;
            }
        }
        return new String(chars).intern();
    }
}
