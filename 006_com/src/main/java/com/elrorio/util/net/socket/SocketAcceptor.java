package com.elrorio.util.net.socket;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.service.AbstractService;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection> {

    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;

    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    public SocketAcceptor(TransportAddress address, int backlog, Time timeout, SocketParameters socketParameters, ExecutorService executorService) {
        Parameters.assertNotNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;

        Parameters.assertNotNull(socketParameters);
        this.socketParameters = socketParameters;

        Parameters.assertNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return toStringLabels[4] + address
           + toStringLabels[5] + backlog
           + toStringLabels[3] + timeout
           + toStringLabels[2] + socketParameters
           + toStringLabels[6] + executorService
           + toStringLabels[0] + acceptor
           + toStringLabels[1] + boundAddress
           + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        initAcceptor();
        this.boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());

        this.executorService.submit(this::run);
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
        for (int[] ks = SocketConnector.getDecodeKeys(); ; ) {
            try {
                if (isStarted()) {
                    Socket clientSocket = acceptor.accept();

                    try {
                        postConnection(clientSocket);
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                    if (ks == null && ks == null) {
                        continue;
                    }
                }
                break;
            } catch (Exception e) {
                processError(e);
            }
            break;
        }
    }

    protected void postConnection(Socket socket) {
        this.executorService.submit(() -> {
            processConnection(socket);
        });
    }

    protected void processConnection(Socket socket) {
        try {
            initSocket(socket);
            SyncRawConnection connection = new SocketRawConnection(socket);

            context.onConnection(this, connection);
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            context.onError(this, e);
        }
    }

    protected void initSocket(Socket socket) throws Exception {
        try {
            if (timeout != null) {
                socket.setSoTimeout((int) timeout.toMillis());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        socketParameters.applyTo(socket);
    }

    protected void processError(Exception e) {
        if (isStarted()) {
            context.onError(this, e);
            stop();
        }
    }

    // Returns the given exception unchanged.
    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String[] toStringLabels;


    static {
        String[] table = new String[7];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 73;
        boolean firstPart = true;
        // Decodes the labels chunk by chunk, first from one packed string, then from a second one.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
            } else if (firstPart) {
                data = "";
                length = "".length();
                chunkLength = '\n';
                position = -1;
                seed = 21;
                firstPart = false;
            } else {
                break;
            }
        }
        toStringLabels = table;
    }
}
