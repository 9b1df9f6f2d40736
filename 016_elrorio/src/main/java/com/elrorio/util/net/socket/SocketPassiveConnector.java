package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.PassiveConnector;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * <code>SocketPassiveConnector</code> is a {@link PassiveConnector} implementation over
 * {@link SyncRawConnection}.
 *
 * @see SyncRawConnection
 */
public class SocketPassiveConnector implements PassiveConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    /**
     * Creates new <code>SocketPassiveConnector</code>.
     *
     * @param address              transport address to be used to create listener socket
     * @param backlog              number of queued clients
     * @param timeout              timeout of created connections
     * @param receiveBufferSize    receive socket buffer size
     * @param sendBufferSize       send socket buffer size
     * @throws Exception           problems during listener socket initialization.
     */
    public SocketPassiveConnector(final TransportAddress address, final int backlog,
                                  final Integer timeout, final Integer receiveBufferSize,
                                  final Integer sendBufferSize) throws Exception {
        Assert.notNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        initAcceptor();
    }

    /**
     * Returns bound address.
     *
     * @return return bound address.
     */
    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    public void dispose() {
        IOTools.close(acceptor);
    }

    public SyncRawConnection connect() throws ConnectorException {
        Socket socket = null;
        try {
            socket = acceptor.accept();
            initSocket(socket);
            return new SocketRawConnection(socket);
        } catch (Exception cause) {
            IOTools.close(socket);
            throw new ConnectorException(cause);
        }
    }

    public String toString() {
        return strings[4] + address + strings[6] + backlog + strings[3] + timeout + strings[0] +
            receiveBufferSize + strings[5] + sendBufferSize + strings[1] + acceptor + strings[2] + boundAddress + '}';
    }

    /**
     * Initializes <code>SocketPassiveConnector</code> instance listener socket.
     *
     * @throws Exception problems while initializing listener socket.
     */
    protected void initAcceptor() throws Exception {
        // The second parameter is actually a backlog... a number of queued accepted clients...
        acceptor = new ServerSocket(address.getPort(), backlog, address.asInetAddress());
        acceptor.setReuseAddress(true);
        if (receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(receiveBufferSize);
        }
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
    }

    /**
     * Initializes an accepted client socket.
     *
     * @param socket                    client socket instance.
     * @throws SocketException          communication problem occurred while initializing.
     */
    protected void initSocket(final Socket socket) throws SocketException {
        socket.setReuseAddress(true);
        if (timeout != null) {
            socket.setSoTimeout(timeout);
        }
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        if (sendBufferSize != null) {
            socket.setSendBufferSize(sendBufferSize);
        }
    }

    private static final String[] strings;

    static {
        String[] s = new String[7];
        s[0] = decodeString(encodeChars(""));
        s[1] = decodeString(encodeChars(""));
        s[2] = decodeString(encodeChars(""));
        s[3] = decodeString(encodeChars(""));
        s[4] = decodeString(encodeChars(""));
        s[5] = decodeString(encodeChars(""));
        s[6] = decodeString(encodeChars(""));
        strings = s;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { // short strings get an extra XOR on their first character
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] array = chars;
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= (i % 5 == 0 ? 0x76 : i % 5 == 1 ? 0x7d : i % 5 == 2 ? 0x07 : i % 5 == 3 ? 0x07 : 0x7c);
        }
        return new String(array).intern();
    }
}
