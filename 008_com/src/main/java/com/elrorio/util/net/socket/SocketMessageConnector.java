package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncMessageConnection;

public class SocketMessageConnector<M> implements Connector<SyncMessageConnection<M>> {

    private final SocketConnector base;
    private final DataCodec<M> messageCodec;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public SocketMessageConnector(ConnectionDescriptor descriptor,
                                  Integer timeout, Integer bufferSize,
                                  DataCodec<M> messageCodec) {
        base = new SocketConnector(descriptor, timeout, bufferSize);
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public SyncMessageConnection<M> connect() throws ConnectorException {
        SocketRawConnection connection = (SocketRawConnection) base.connect();
        return new SocketSyncMessageConnection<M>(connection, messageCodec);
    }

    @Override
    public String toString() {
        return strings[0] + base + strings[1] + messageCodec + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a repeating 5-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
