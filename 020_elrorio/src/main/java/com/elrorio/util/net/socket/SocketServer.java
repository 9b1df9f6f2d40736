package com.elrorio.util.net.socket;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;
import com.elrorio.util.lifecycle.LifecycleComponent;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionListener;
import com.elrorio.util.net.connection.ConnectionSource;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class SocketServer extends LifecycleComponent<ConnectionListener<Connection>> implements ConnectionSource<Connection> {

    private final TransportAddress address;
    private final int backlog;
    private final Time timeout;
    private final SocketHandler handler;
    private final ExecutorService executor;
    private ServerSocket serverSocket;
    private TransportAddress boundAddress;


    public SocketServer(TransportAddress address, int backlog, Time timeout, SocketHandler handler, ExecutorService executor) {
        FtpEventListener.notNull(address);
        this.address = address;
        this.backlog = backlog;
        this.timeout = timeout;
        FtpEventListener.notNull(handler);
        this.handler = handler;
        FtpEventListener.notNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getAddress() {
        return this.boundAddress;
    }

    @Override
    public String toString() {
        return new StringBuilder(labels[0]).append(this.address).append(labels[1]).append(this.backlog).append(labels[5]).append(this.timeout).append(labels[6]).append(this.handler).append(labels[3]).append(this.executor).append(labels[4]).append(this.serverSocket).append(labels[2]).append(this.boundAddress).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        this.openServerSocket();
        this.boundAddress = new TransportAddress(this.serverSocket.getInetAddress(), this.serverSocket.getLocalPort());
        this.executor.submit(this::acceptLoop);
    }

    @Override
    protected void actualStop() {
        Guard.closeQuietly(this.serverSocket);
    }

    protected void openServerSocket() throws Exception {
        this.serverSocket = new ServerSocket(this.address.getPort(), this.backlog, this.address.inetAddress());
        this.serverSocket.setReuseAddress(true);
    }

    protected void acceptLoop() {
        try {
            while (this.isStarted()) {
                Socket socket = serverSocket.accept();
                try {
                    dispatchSocket(socket);
                } catch (Exception e) {
                    e = wrapException(e);
                    throw e; 
                }
            }
        } catch (Exception wrappedException) {
            handleError(wrappedException);
        }
    }

    protected void dispatchSocket(Socket socket) {
        this.executor.submit(() -> {
            this.handleSocket(socket);
        });
    }

    protected void handleConnection(Socket socket) {
        try {
            this.configureSocket(socket);
            SocketConnection connection = new SocketConnection(socket);
            config.onConnection(this, connection);
        } catch (Exception e) {
            Guard.closeQuietly(socket);
            config.onError(this, e);
        }
    }


    protected void configureSocket(Socket socket) throws Exception {
        try {
            if (this.timeout != null) {
                socket.setSoTimeout((int) this.timeout.toMillis());
            }
        } catch (Exception e) {
            e = wrapException(e);
            throw e; 
        }
        handler.configure(socket);
    }

    protected void handleError(Exception exception) {
        if (this.isStarted()) {
            config.onError(this, exception);
            this.stop();
        }
    }
    
    private void handleSocket(Socket socket) {
        this.handleConnection(socket);
    }
    
    
    private static Exception wrapException(Exception e) {
        return e;
    }
    
    private static final String[] labels;

    // decodes the labels used by toString; the last ones come from a second block with another key
    static {
        String[] _temp = new String[7];
        int i = 0;
        String inputString = "";
        int len = inputString.length();
        int totalBytesRead = -1;
        int nextByte = 24;
        int pos0 = 89;
        boolean secondPart = false;

        while (true) {
            totalBytesRead = totalBytesRead + 1;
            String subString = inputString.substring(totalBytesRead, totalBytesRead + nextByte);
            char[] arr = subString.toCharArray();
            int ain = pos0;
            int length = arr.length;

            for (int pos = 0; length > pos; ++pos) {
                char ch2 = arr[pos];
                int key;
                switch (pos % 7) {
                case 0:
                    key = ain ^ 'o';
                    break;
                case 1:
                    key = ain ^ 22;
                    break;
                case 2:
                    key = ain ^ 53;
                    break;
                case 3:
                    key = ain ^ 89;
                    break;
                case 4:
                    key = ain ^ 79;
                    break;
                case 5:
                    key = ain ^ 37;
                    break;
                default:
                    key = ain ^ 57;
                }

                char ch = (char) (ch2 ^ key);
                arr[pos] = ch;
            }

            subString = new String(arr);
            subString = subString.intern();

            _temp[i++] = subString;
            totalBytesRead = totalBytesRead + nextByte;
            if (totalBytesRead < len) {
                nextByte = inputString.charAt(totalBytesRead);
                continue;
            }
            if (secondPart) {
                break;
            }
            inputString = "";
            len = inputString.length();
            nextByte = '\n';
            pos0 = 109;
            totalBytesRead = -1;
            secondPart = true;
        }
        labels = _temp;
    }
}
