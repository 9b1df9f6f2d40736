package com.elrorio.util.net.socket;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.SyncMessageConnectionImpl;

import java.io.IOException;
import java.net.Socket;

/**
 * <code>SocketSyncMessageConnection</code> implements {@link SyncMessageConnection} over
 * {@link SocketRawConnection} object.
 *
 * @param <M>    message type.
 * @see SocketRawConnection
 * @see SyncMessageConnection
 */
public class SocketSyncMessageConnection<M> extends SyncMessageConnectionImpl<M>
        implements SocketConnection {

    public SocketSyncMessageConnection(final SocketRawConnection connection, final DataCodec<M> codec) {
        super(connection, codec);
    }

    public Socket getSocket() {
        return ((SocketConnection) base).getSocket();
    }

    public void setSocket(final Socket socket) throws IOException {
        ((SocketConnection) base).setSocket(socket);
    }
}
