/*
 * Opens blocking TCP connections for a ConnectionDescriptor and wraps each connected Socket in a
 * SocketRawConnection. The descriptor's timeout is used twice: first as the connect timeout, then
 * as the read timeout. The optional buffer sizes fixed at construction are applied after the
 * connection is made, and a null size leaves that socket option unchanged.
 */
package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketRawConnection;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnector implements ConnectionFactory {

    /**
     * Null keeps the platform default receive buffer size, and the same holds for sendBufferSize.
     */
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    public SocketConnector(Integer receiveBufferSize, Integer sendBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
    }

    public SyncRawConnection open(ConnectionDescriptor connectionDescriptor) throws IOException {
        Socket socket = new Socket();
        // The long timeout is narrowed to int; per java.net.Socket, zero means wait without limit.
        socket.connect(connectionDescriptor.getRemoteAddress().asSocketAddress(), (int) connectionDescriptor.getTimeout());
        configureSocket(socket, connectionDescriptor);
        return new SocketRawConnection(socket);
    }

    private void configureSocket(Socket socket, ConnectionDescriptor connectionDescriptor) throws SocketException {
        socket.setReuseAddress(true);
        int timeout = (int) connectionDescriptor.getTimeout();
        // This is the same value as the connect timeout, so each blocking read on the connection
        // fails with SocketTimeoutException after that many milliseconds without data.
        socket.setSoTimeout(timeout);

        if (this.receiveBufferSize != null) {
            socket.setReceiveBufferSize(this.receiveBufferSize);
        }

        if (this.sendBufferSize != null) {
            socket.setSendBufferSize(this.sendBufferSize);
        }

    }

    private static final String[] encodedStrings = new String[]{decodeStrings(prepareChars("")),
            decodeStrings(prepareChars(""))};

    /**
     * Each call builds a new string from the fixed fragments and the current buffer sizes, closed
     * with '}'.
     */
    public String toString() {
        return encodedStrings[0] + this.receiveBufferSize + encodedStrings[1] + this.sendBufferSize + '}';
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 0x2e; break;
                case 1: key = 0xe; break;
                case 2: key = 0x56; break;
                case 3: key = 0x51; break;
                default: key = 0x1f; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
