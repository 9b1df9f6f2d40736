package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketRawConnection;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Creates raw socket-backed connections for outbound peers.
 */
public class SocketConnectionFactory implements ClientSettings {

    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    /**
     * @param receiveBufferSize socket receive buffer size in bytes, or null to keep the platform default
     * @param sendBufferSize socket send buffer size in bytes, or null to keep the platform default
     */
    public SocketConnectionFactory(Integer receiveBufferSize,
                                   Integer sendBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
    }

    @Override
    public SyncRawConnection connect(ConnectionDescriptor descriptor)
            throws IOException {
        Socket socket = new Socket();
        socket.connect(
                descriptor.getRemoteAddress().asSocketAddress(),
                (int) descriptor.getTimeout()
        );
        configure(socket, descriptor);
        return new SocketRawConnection(socket);
    }

    @Override
    public String toString() {
        return LABELS[0] + receiveBufferSize
                + LABELS[1] + sendBufferSize
                + '}';
    }

    private void configure(Socket socket, ConnectionDescriptor descriptor) throws SocketException {
        socket.setReuseAddress(true);
        socket.setSoTimeout((int) descriptor.getTimeout());
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
    }

    private static final String[] LABELS = {
            decodeText(decodeKey(
                    ""
            )),
            decodeText(decodeKey(
                    ""
            ))
    };
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x27;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x1A;
                case 1 -> 0x50;
                case 2 -> 0x64;
                case 3 -> 0x7B;
                default -> 0x27;
            };
        }
        return new String(data).intern();
    }

}
