/*
 * AsyncConnection over a MINA session that starts paused: nothing is read until start installs a
 * listener and opens the traffic mask. Received messages are copied before delivery. Errors,
 * including the closing of the connection, reach the listener as ConnectionException.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.message.async.AsyncConnection;
import com.elrorio.util.net.message.async.NullConnectionListener;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;

public class MessageAsyncConnection extends MinaConnection implements AsyncConnection {

    private AsyncConnection.Listener listener;

    public MessageAsyncConnection(IoSession session) {
        super(session);
        this.listener = new NullConnectionListener();
        // Traffic is switched off at construction, so no message reaches the placeholder listener
        // before start is called.
        this.stop();
    }

    public void close() {
        if (isClosed()) return;
        super.close();
        // Closing is reported to the listener as a ConnectionClosedException through onError; the
        // isClosed guard keeps this to a single notice.
        onError(new ConnectionClosedException());
    }

    public void write(Object message) throws ConnectionException {
        session.write(message);
    }

    public void start(AsyncConnection.Listener listener) throws ConnectionException {
        Assert.notNull(listener);
        this.listener = listener;
        // ALL resumes both reading and writing on the session.
        session.setTrafficMask(TrafficMask.ALL);
    }

    public void stop() {
        // NONE suspends both reading and writing on the session until start is called again.
        session.setTrafficMask(TrafficMask.NONE);
    }

    public void onMessage(Object message) {
        // ByteBuffers are copied because MINA may reuse or release the received buffer once the
        // handler returns.
        Object copied = copy(message);
        listener.onMessage(this, copied);
    }

    public void onError(Throwable error) {
        // An error that is already a ConnectionException is passed through unchanged; anything
        // else is wrapped.
        ConnectionException converted = error instanceof ConnectionException ? (ConnectionException) error : new ConnectionException(error);
        listener.onError(this, converted);
    }

    public String toString() {
        return new StringBuffer().
            append("MessageAsyncConnection {").
            append("session=").append(session).
            append("}").
        toString();
    }

    protected Object copy(Object message) {
        return (message instanceof ByteBuffer) ? copy((ByteBuffer) message) : message;
    }

    protected Object copy(ByteBuffer buffer) {
        // mark and reset restore the source position, so the original buffer is left as found;
        // flip makes the copy readable from 0. For example, 12 remaining bytes give a copy with
        // position 0 and limit 12.
        buffer.mark();
        ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
        copy.put(buffer);
        copy.flip();
        buffer.reset();
        return copy;
    }
}
