/*
 * Presents a MINA session as an AsyncConnection. Incoming MINA ByteBuffers are wrapped as
 * ByteArrayBuffers and pushed to a Listener. Errors, including a local close, reach the same
 * listener as ConnectionExceptions. Traffic stays suspended from construction until start()
 * installs a listener, and stop() suspends it again.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.Buffer;
import com.elrorio.util.net.raw.ByteArrayBuffer;
import com.elrorio.util.net.raw.async.AsyncConnection;
import com.elrorio.util.net.raw.async.NullConnectionListener;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;

public class RawAsyncConnection extends MinaConnection implements AsyncConnection {

    private Listener listener;

    public RawAsyncConnection(IoSession session) {
        super(session);
        // Until start() runs, a do-nothing listener absorbs callbacks, and stop() sets the mask to
        // NONE so no traffic flows meanwhile.
        listener = new NullConnectionListener();
        stop();
    }

    public void close() {
        super.close();
        // This runs after super.close() on every call, even a repeated one, so the listener is
        // told of the close each time.
        onError(new ConnectionClosedException());
    }

    public void write(Buffer buffer) throws ConnectionException {
        ByteBuffer message = ByteBuffer.wrap(buffer.getBuffer());
        // Only the bytes from the caller's position to its limit are handed to MINA; this method
        // leaves the caller's Buffer indexes unchanged.
        message.limit(buffer.getLimit());
        message.position(buffer.getPosition());
        session.write(message);
    }

    public void start(Listener listener) throws ConnectionException {
        Assert.notNull(listener);
        this.listener = listener;
        session.setTrafficMask(TrafficMask.ALL);
    }

    public void stop() {
        session.setTrafficMask(TrafficMask.NONE);
    }

    public void onMessage(Object message) {
        Assert.isTrue(message instanceof ByteBuffer, "Unsupported message type.");
        ByteBuffer source = (ByteBuffer) message;
        // The new Buffer takes the source's array together with its limit and position, so the
        // listener sees exactly the unread bytes.
        Buffer buffer = new ByteArrayBuffer(source.array(), source.limit(), source.position());
        listener.onData(this, buffer);
    }

    public void onError(Throwable error) {
        ConnectionException connectionException = (error instanceof ConnectionException) ? (ConnectionException) error : new ConnectionException(error);
        listener.onError(this, connectionException);
    }

    public String toString() {
        return new StringBuffer().append("RawAsyncConnection {")
                .append("session=").append(session)
                .append("}").toString();
    }
}
