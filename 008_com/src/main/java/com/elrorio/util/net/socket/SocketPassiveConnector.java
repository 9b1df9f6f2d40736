package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.PassiveConnector;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketPassiveConnector
        implements PassiveConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    private ServerSocket acceptor;
    private TransportAddress boundAddress;
    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public SocketPassiveConnector(TransportAddress address,
                                  int backlog,
                                  Integer timeout,
                                  Integer receiveBufferSize,
                                  Integer sendBufferSize) throws Exception {
        Assert.notNull(address);

        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;

        initAcceptor();
    }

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

        } catch (Exception e) {
            IOTools.close(socket);
            throw new ConnectorException(e);
        }
    }

    @Override
    public String toString() {
        return strings[6] + address + strings[5] + backlog + strings[2] + timeout + strings[1] + receiveBufferSize
                + strings[4] + sendBufferSize + strings[0] + acceptor + strings[3] + boundAddress + '}';
    }

    protected void initAcceptor() throws Exception {
        InetAddress tryBindToAddress = address.asInetAddress();
        acceptor = new ServerSocket(address.getPort(), backlog, tryBindToAddress);
        acceptor.setReuseAddress(true);

        if (receiveBufferSize != null) { acceptor.setReceiveBufferSize(receiveBufferSize); }

        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
    }

    protected void initSocket(Socket socket) throws SocketException {
        socket.setReuseAddress(true);
        if (timeout != null) { socket.setSoTimeout(timeout); }
        if (receiveBufferSize != null) { socket.setReceiveBufferSize(receiveBufferSize); }
        if (sendBufferSize != null) { socket.setSendBufferSize(sendBufferSize); }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a repeating 5-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
