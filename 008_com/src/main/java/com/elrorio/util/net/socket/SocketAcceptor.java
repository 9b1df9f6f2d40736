package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;

public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService executorService;

    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    private static final String[] STRINGS = {decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))};

    public SocketAcceptor(TransportAddress address, int backlog, Integer timeout, Integer receiveBufferSize, Integer sendBufferSize, ExecutorService executorService) {
        Assert.notNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(executorService);
        this.executorService = executorService;
    }

    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[0]).append(address).append(STRINGS[5]).append(backlog).append(STRINGS[2]).append(timeout).append(STRINGS[6]).append(receiveBufferSize).append(STRINGS[3]).append(sendBufferSize).append(STRINGS[4]).append(executorService).append(STRINGS[1]).append(acceptor).append(STRINGS[7]).append(boundAddress).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        initAcceptor();

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        IOTools.close(acceptor);
    }

    protected void initAcceptor() throws Exception {
        acceptor = new ServerSocket(address.getPort(), backlog, address.asInetAddress());
        acceptor.setReuseAddress(true);

        if (receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(receiveBufferSize);
        }

        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
    }

    protected void run() {
        boolean traceEnabled = SocketRawConnection.traceEnabled;
        try {
            while (isStarted()) {
                Socket socket = acceptor.accept();
                postConnection(socket);
                if (traceEnabled) {
                    break;
                }
            }
        } catch (Exception e) {
            context.onError(this, e);
            stop();
        }
    }

    protected void postConnection(Socket socket) {
        try {
            initSocket(socket);

            SyncRawConnection connection = new SocketRawConnection(socket);
            context.onConnection(this, connection);
        } catch (Exception e) {
            IOTools.close(socket);
            context.onError(this, e);
        }
    }

    protected void initSocket(Socket socket) throws SocketException {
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

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Decodes the XOR-masked string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
