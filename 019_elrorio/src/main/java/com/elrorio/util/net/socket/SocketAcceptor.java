package com.elrorio.util.net.socket;

import com.elrorio.util.Time;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class SocketAcceptor extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection>
{
    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;

    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    public SocketAcceptor(TransportAddress address, int backlog, Time timeout, SocketParameters socketParameters, ExecutorService executorService)
    {
        Preconditions.checkNotNull(address);
        this.address = address;

        this.backlog = backlog;

        this.timeout = timeout;

        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;

        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress()
    {
        return boundAddress;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
            .append(toStringLabels[0]).append(address)
            .append(toStringLabels[3]).append(backlog)
            .append(toStringLabels[5]).append(timeout)
            .append(toStringLabels[1]).append(socketParameters)
            .append(toStringLabels[2]).append(executorService)
            .append(toStringLabels[6]).append(acceptor)
            .append(toStringLabels[4]).append(boundAddress)
            .append('}')
            .toString();
    }

    @Override
    protected void actualStart() throws Exception
    {
        initAcceptor();
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        executorService.submit(this::run);
    }

    @Override
    protected void actualStop()
    {
        IoUtils.closeQuietly(acceptor);
    }

    protected void initAcceptor() throws Exception
    {
        acceptor = new ServerSocket(address.getPort(), backlog, address.inetAddress());
        acceptor.setReuseAddress(true);
    }

    protected void run()
    {
        int mode = SocketParameters.mode();
        try {
            while (isStarted()) {
                Socket socket = acceptor.accept();
                postConnection(socket);
                if (mode != 0) {
                    return;
                }
            }
        } catch (Exception ex) {
            processError(ex);
        }
    }

    protected void postConnection(Socket socket)
    {
        executorService.submit(() -> processConnection(socket));
    }

    protected void processConnection(Socket socket)
    {
        try {
            initSocket(socket);
            SocketRawConnection connection = new SocketRawConnection(socket);
            config.onConnection(this, connection);
        } catch (Exception ex) {
            IoUtils.closeQuietly(socket);
            config.onError(this, ex);
        }
    }

    protected void initSocket(Socket socket) throws Exception
    {
        try {
            if (timeout != null) {
                socket.setSoTimeout((int)timeout.toMillis());
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        socketParameters.applyTo(socket);
    }

    protected void processError(Exception ex)
    {
        if (isStarted()) {
            config.onError(this, ex);
            stop();
        }
    }

    private static Exception passThrough(Exception ex)
    {
        return ex;
    }

    private static final String[] toStringLabels;
    static {
        String[] labels = new String[7];
        int count = unpack("", 24, 94, labels, 0);
        unpack("", 10, 65, labels, count);
        toStringLabels = labels;
    }

    // Each chunk is preceded by a char holding the length of the next chunk
    private static int unpack(String packed, int chunkLength, int seed, String[] labels, int count)
    {
        int position = -1;
        while (true) {
            position++;
            labels[count++] = decode(packed.substring(position, position + chunkLength).toCharArray(), seed);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    // A text of at most one char is decoded before its length is checked
    private static String decode(char[] chars, int seed)
    {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
