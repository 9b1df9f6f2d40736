package com.elrorio.util.net.socket;

import com.elrorio.util.AbstractLifecycle;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class SocketAcceptor extends AbstractLifecycle<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private ServerSocket acceptor;
    private TransportAddress boundAddress;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = decode("", '\n', 51, strings, 0);
        decode("", '\u000b', 126, strings, count);
        STRINGS = strings;
    }

    public SocketAcceptor(TransportAddress address, int backlog, Time timeout, SocketParameters socketParameters, ExecutorService executorService) {
        Preconditions.requireNonNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        Preconditions.requireNonNull(socketParameters);
        this.socketParameters = socketParameters;
        Preconditions.requireNonNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(address);
        sb.append(STRINGS[0]).append(backlog);
        sb.append(STRINGS[6]).append(timeout);
        sb.append(STRINGS[2]).append(socketParameters);
        sb.append(STRINGS[3]).append(executorService);
        sb.append(STRINGS[5]).append(acceptor);
        sb.append(STRINGS[4]).append(boundAddress);
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    protected void actualStart() throws Exception {
        initAcceptor();
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        executorService.submit(this::run);
    }

    @Override
    protected void actualStop() {
        StreamUtils.closeQuietly(acceptor);
    }

    protected void initAcceptor() throws Exception {
        acceptor = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        acceptor.setReuseAddress(true);
    }

    protected void run() {
        try {
            while (isStarted()) {
                final Socket socket = acceptor.accept();
                postConnection(socket);
            }
        } catch (Exception e) {
            processError(e);
        }
    }

    protected void postConnection(Socket socket) {
        executorService.submit(() -> processConnection(socket));
    }
    
    protected void processConnection(Socket socket) {
        try {
            initSocket(socket);
            final SocketRawConnection connection = new SocketRawConnection(socket);
            value.onConnection(this, connection);
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            value.onError(this, e);
        }
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            if (timeout != null) {
                socket.setSoTimeout((int) timeout.toMillis());
            }
        } catch (Exception e) {
            throw e;
        }
        socketParameters.applyTo(socket);
    }

    protected void processError(Exception e) {
        if (isStarted()) {
            value.onError(this, e);
            stop();
        }
    }

    // Splits an encoded block into length-prefixed parts and XOR-decodes each part.
    private static int decode(String block, int firstLength, int key, String[] target, int count) {
        int length = block.length();
        int partLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = block.substring(start, start + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            }
            target[count++] = new String(chars).intern();
            start += partLength;
            if (start >= length) {
                return count;
            }
            partLength = block.charAt(start);
            start++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 107;
            case 1:
                return 36;
            case 2:
                return 124;
            case 3:
                return 78;
            case 4:
                return 66;
            case 5:
                return 32;
            default:
                return 10;
        }
    }
}
