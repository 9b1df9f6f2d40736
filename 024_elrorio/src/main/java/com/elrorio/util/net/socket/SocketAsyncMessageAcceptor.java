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
 * {@link AsyncConnector} that accepts connections using {@link Socket} API.
 *
 * @param <M> message type.
 */
public class SocketAsyncMessageAcceptor<M> extends AbstractService<AsyncConnector.Listener<AsyncMessageConnection<M>>>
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

    /**
     * Creates <code>SocketAsyncMessageAcceptor</code> instance using all configs provided.
     * @param address address to bind acceptor to.
     * @param backlog number of pending connections to accept.
     * @param timeout read timeout for accepted connections.
     * @param receiveBufferSize size of receive buffer for accepted connections.
     * @param sendBufferSize size of send buffer for accepted connections.
     * @param engine executor service for accepted connections.
     * @param messageCodec codec for messages used for accepting connections.
     */
    public SocketAsyncMessageAcceptor(TransportAddress address, int backlog, Integer timeout,
                                      Integer receiveBufferSize, Integer sendBufferSize, ExecutorService engine,
                                      DataCodec<M> messageCodec) {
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

    /** Returns TransportAddress that acceptor is currently bound to. */
    public TransportAddress getBoundAddress() {
        return boundAddress;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[6] + address + strings[2] + backlog + strings[0] + receiveBufferSize + strings[7] +
                sendBufferSize + strings[1] + engine + strings[5] + messageCodec + strings[4] + acceptor +
                strings[3] + boundAddress + '}';
    }

    /** Accepts connections while the acceptor is started. */
    @Override
    public void run() {
        try {
            while (isStarted()) {
                final Socket socket = acceptor.accept();

                initSocket(socket);
                postConnection(socket);
            }
        } catch (Exception ex) {
            context.onError(this, new ConnectorException(ex));
        }
    }

    @Override
    protected void actualStart() throws Exception {
        acceptor = createAcceptor();
        boundAddress = new TransportAddress(acceptor.getInetAddress(), acceptor.getLocalPort());
        engine.submit(this);
    }

    @Override
    protected void actualStop() {
        // closing acceptor unbinds and releases the address
        IOTools.close(acceptor);
    }

    /** Creates acceptor to listen and accept connections using {@link Socket} API. */
    protected ServerSocket createAcceptor() throws Exception {
        final ServerSocket acceptor = new ServerSocket(this.address.getPort(), this.backlog, this.address.inetAddress());

        acceptor.setReuseAddress(true);
        if (this.receiveBufferSize != null) {
            acceptor.setReceiveBufferSize(this.receiveBufferSize);
        }
        return acceptor;
    }

    /** Initializes socket for newly accepted connection. */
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

    /** Create connection for new socket and posts it for processing. */
    protected void postConnection(Socket socket) {
        try {
            context.onConnection(this, new SocketAsyncMessageConnection<M>(socket, messageCodec, engine));
        } catch (Exception ex) {
            context.onError(this, ex);
        }
    }
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x41;
        return chars;
    }

    private static String decodeString(char[] src) {
        char xors[] = new char[] { '&', '\u0001', '5', 'i', 'A'};
        int soff = 0, sp = src.length;
        while (soff < sp) src[soff] ^= xors[soff++ % xors.length];
        return new String(src).intern();
    }

    private static final String strings[] = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
