package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.ConnectorException;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;

/**
 * {@link AsyncConnector} implementation that creates client {@link Socket} connections.
 *
 * @param <M> message type.
 */
public class SocketAsyncMessageAsyncConnector<M> extends AbstractService<AsyncConnector.Listener<AsyncMessageConnection<M>>>
        implements AsyncConnector<AsyncMessageConnection<M>>, Runnable {

    private final ConnectionDescriptor descriptor;
    private final DataCodec<M> messageCodec;
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;
    private final ExecutorService engine;

    /**
     * Creates <code>SocketAsyncMessageAsyncConnector</code> instance with all configs provided.
     * @param descriptor connection descriptor instance to connect to and read timeout to use.
     * @param receiveBufferSize size of receive buffer to use on new connections
     * @param sendBufferSize size of send buffer to use on new connections
     * @param messageCodec codec for messages used to create connections.
     * @param engine executor service for connections.
     */
    public SocketAsyncMessageAsyncConnector(ConnectionDescriptor descriptor, Integer receiveBufferSize, Integer sendBufferSize,
                                            DataCodec<M> messageCodec, ExecutorService engine) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        Assert.notNull(engine);
        this.engine = engine;
    }

    /* note: bound address is not supported for connectors */
    @Override
    public TransportAddress getBoundAddress() {
        return null;
    }

    /**
     * Creates new connection using configured connection descriptor.
     */
    @Override
    public void run() {
        try {
            Socket socket = new Socket();
            socket.connect(this.descriptor.getRemoteAddress().asSocketAddress(), (int)this.descriptor.getTimeout());
            initSocket(socket);
            context.onConnection(this, new SocketAsyncMessageConnection<M>(
                    socket,
                    messageCodec,
                    engine
                   ));

        } catch (Exception ex) {
            context.onError(this, new ConnectorException(ex));
        }
    }

    @Override
    protected void actualStart() throws Exception {
        engine.submit(this);
    }

    @Override
    protected void actualStop() {
        /* no-op */
    }

    /**
     * Initializes sockets for the new connection using connector configuration
     */
    protected void initSocket(Socket socket) throws SocketException {
        socket.setReuseAddress(true);
        socket.setSoTimeout((int)this.descriptor.getTimeout());
        if (this.receiveBufferSize != null) {
            socket.setReceiveBufferSize(this.receiveBufferSize);
        }
        if (this.sendBufferSize != null) {
            socket.setSendBufferSize(this.sendBufferSize);
        }
    }


}
