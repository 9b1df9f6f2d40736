package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;

/**
 * Asynchronous {@link AsyncConnector} implementation
 * which accepts connections on the specified address via socket transport using codec for
 * message (de)serialization.
 */
public class SocketAsyncMessageAcceptor<M>
extends AbstractService<AsyncConnector.Listener<AsyncMessageConnection<M>>>
implements AsyncConnector<AsyncMessageConnection<M>>, Runnable {


    private final TransportAddress address;
    private final int backlog;
    private final Integer timeout;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;
    private final DataCodec<M> messageCodec;

    private ServerSocket acceptor;
    private TransportAddress boundAddress;

    public SocketAsyncMessageAcceptor(TransportAddress address, int backlog, Integer timeout, Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine, DataCodec<M> messageCodec) {
        Assert.notNull(address);
        this.address = address;

        this.backlog = backlog;
        this.timeout = timeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;

        Assert.notNull(engine);
        this.engine = engine;

        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    @Override
    public String toString() {
        return encodedStrings[7] + address +
            encodedStrings[2] + backlog +
            encodedStrings[6] + receiveBufferSize +
            encodedStrings[1] + sendBufferSize +
            encodedStrings[0] + engine +
            encodedStrings[3] + messageCodec +
            encodedStrings[5] + acceptor +
            encodedStrings[4] + boundAddress +
            '}';
    }

    public void run() {
        try {
            do {
                if (!isStarted()) {
                    break;
                }

                Socket socket = acceptor.accept(  );
                initSocket(socket);
                postConnection(socket);
            } while (true);
        } catch (Exception e) {
            context.onError(this, new ConnectorException(e));
        }
    }

    @Override
    protected void actualStart() throws Exception {
        this.acceptor = createAcceptor();
        this.boundAddress = new TransportAddress(acceptor.getInetAddress().getHostAddress(), acceptor.getLocalPort());
        engine.submit(this);
    }

    @Override
    protected void actualStop() {
        IOTools.close(acceptor);
    }

    protected ServerSocket createAcceptor() throws Exception {
        ServerSocket socket = new ServerSocket(this.address.getPort(), this.backlog, this.address.asInetAddress());
        socket.setReuseAddress(true);
        if (this.receiveBufferSize != null) {
            socket.setReceiveBufferSize(this.receiveBufferSize);
        }

        return socket;
    }

    protected void initSocket(Socket socket) throws SocketException {
        socket.setReuseAddress(true);

        if (this.timeout != null) {
            socket.setSoTimeout(this.timeout);
        }

        if (this.receiveBufferSize != null) {
            socket.setReceiveBufferSize(this.receiveBufferSize);
        }
        if (this.sendBufferSize != null) {
            socket.setSendBufferSize(this.sendBufferSize);
        }
    }

    protected void postConnection(Socket socket) {
        try {
            context.onConnection(this, new SocketAsyncMessageConnection<M>(socket, this.messageCodec, this.engine));
        } catch (Exception ignored) {
            // just ignore this connection
        }
    }
    private static final String[] encodedStrings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();
        if(array.length < 2) {
            array[0] = (char) (((int) array[0]) ^ 117);
        }
        return array;
    }
    private static String decodeString(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];

            int key;
            switch(i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 117;
                    break;
            }

            chars[i] = (char) (((int) c) ^ key);
        }
        return new String(chars).intern();
    }
}
