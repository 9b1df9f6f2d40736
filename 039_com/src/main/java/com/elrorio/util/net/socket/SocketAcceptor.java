package com.elrorio.util.net.socket;

import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.StreamUtils.closeQuietly;

public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    public SocketAcceptor(TransportAddress address, int backlog, Time timeout, SocketParameters socketParameters, ExecutorService executorService) {
        assertNotNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        assertNotNull(socketParameters);
        this.socketParameters = socketParameters;
        assertNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return toStringLabels[4] +
                address +
                toStringLabels[2] +
                backlog +
                toStringLabels[3] +
                timeout +
                toStringLabels[6] +
                socketParameters +
                toStringLabels[5] +
                executorService +
                toStringLabels[1] +
                acceptor +
                toStringLabels[0] +
                boundAddress +
                '}';
    }

    // -- Delegate ---

    @Override
    protected void actualStart() throws Exception {
        initAcceptor();
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SocketAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop() {
        closeQuietly(acceptor);
    }

    // -- Implementation ---

    protected void initAcceptor() throws Exception {
        acceptor = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        acceptor.setReuseAddress(true);
    }

    protected void run() {
        boolean multithreaded = SocketConnector.isEnabled();
        try {
            while (isStarted()) {
                try {
                    Socket socket = acceptor.accept();
                    postConnection(socket);
                    if (!multithreaded) {
                        return;
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            processError(e);
        }
    }

    protected void postConnection(final Socket socket) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                processConnection(socket);
            }
        });
    }

    protected void processConnection(final Socket socket) {
        try {
            initSocket(socket);
            SocketRawConnection connection = new SocketRawConnection(socket);
            context.onConnection(this, connection);
        } catch (Exception e) {
            closeQuietly(socket);
            context.onError(this, e);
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
            context.onError(this, e);
            stop();
        }
    }

    private static final String[] toStringLabels;

    // Decodes the XOR-encoded toString() labels; each chunk's length is stored in the char before it.
    static {
        String[] labels = new String[7];
        String[] data = {"", ""};
        int[] firstLengths = {15, 18};
        int[] keys = {123, 87};

        int chunkCount = 0;
        for (int part = 0; part < data.length; part++) {
            String chunkData = data[part];
            int key = keys[part];
            int step = firstLengths[part];
            int index = 0;
            while (true) {
                char[] chars = chunkData.substring(index, index + step).toCharArray();
                for (int state = 0; state < chars.length; state++) {
                    int mask;
                    switch (state % 7) {
                        case 0:
                            mask = 76;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 28;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 115;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 77;
                    }
                    chars[state] = (char) (chars[state] ^ (key ^ mask));
                }
                labels[chunkCount++] = new String(chars).intern();
                index += step;
                if (index >= chunkData.length()) {
                    break;
                }
                step = chunkData.charAt(index);
                index++;
            }
        }

        toStringLabels = labels;
    }

}
