package com.elrorio.util.l.socket;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.l.core.ConnectionException;
import com.elrorio.util.l.core.ConnectTimeoutException;
import com.elrorio.util.l.core.Listener;
import com.elrorio.util.l.core.SocketConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ServerListener implements Listener<SocketConnection> {

    private static final String[] STRINGS;

    static {
        String[] texts = new String[4];
        int count = unpack("", 15, 24, texts, 0);
        unpack("", 33, 113, texts, count);
        STRINGS = texts;
    }

    // unpacks the class's encoded text constants, chunk by chunk
    private static int unpack(String data, int chunkLength, int seed, String[] texts, int count) {
        int length = data.length();
        int position = -1;
        while (true) {
            position++;
            texts[count++] = decode(data.substring(position, position + chunkLength), seed);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    public static ServerListener create(TransportAddress localAddress, int backLog, Time timeout, SocketOptions socketOptions) throws IOException {
        ServerSocket serverSocket = new ServerSocket(localAddress.getPort(), backLog, localAddress.inetAddress());
        serverSocket.setReuseAddress(true);
        if (timeout != null) serverSocket.setSoTimeout((int)timeout.toMillis());
        return new ServerListener(serverSocket, timeout, socketOptions);
    }

    private final ServerSocket serverSocket;
    private final Time timeout;
    private final SocketOptions options;
    private final TransportAddress address;

    public ServerListener(ServerSocket serverSocket, Time timeout, SocketOptions options) {
        Checks.notNull(serverSocket);
        this.serverSocket = serverSocket;

        this.timeout = timeout;

        Checks.notNull(options);
        this.options = options;

        this.address = new TransportAddress(this.serverSocket.getInetAddress(), this.serverSocket.getLocalPort());
    }

    @Override
    public TransportAddress getAddress() {
        return address;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(serverSocket);
    }

    @Override
    public SocketConnection connect() throws ConnectionException {
        Socket socket = null;
        try {
            socket = serverSocket.accept();
            configureSocket(socket);
            return new SocketSession(socket);
        } catch (SocketTimeoutException e) {
            StreamUtils.closeQuietly(socket);
            throw new ConnectTimeoutException();
        } catch (Exception e) {
            StreamUtils.closeQuietly(socket);
            throw new ConnectionException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[2] + serverSocket +
                STRINGS[1] + timeout +
                STRINGS[3] + options +
                STRINGS[0] + address +
                '}';
    }

    private void configureSocket(Socket socket) throws Exception {
        if (timeout != null) socket.setSoTimeout((int) timeout.toMillis());
        options.configure(socket);
    }
}
