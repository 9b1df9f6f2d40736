package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.Connector;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.SyncRawConnection;

import java.net.Socket;
import java.net.SocketException;

public class SocketConnector implements Connector<SyncRawConnection> {

    private final ConnectionDescriptor descriptor;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    private static final String[] STRINGS = {decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))};

    public SocketConnector(ConnectionDescriptor descriptor, Integer receiveBufferSize, Integer sendBufferSize) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
    }

    @Override
    public SyncRawConnection connect() throws ConnectorException {
        Socket socket = null;

        try {
            socket = new Socket();
            socket.connect(descriptor.getRemoteAddress().asSocketAddress(), (int) descriptor.getTimeout());
            initSocket(socket);
            return new SocketRawConnection(socket);
        } catch (Exception e) {
            IOTools.close(socket);
            throw new ConnectorException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(descriptor).append(STRINGS[2]).append(receiveBufferSize).append(STRINGS[0]).append(sendBufferSize).append('}').toString();
    }

    protected void initSocket(Socket socket) throws SocketException {
        socket.setReuseAddress(true);
        socket.setSoTimeout((int) descriptor.getTimeout());

        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }

        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Decodes the XOR-masked string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
