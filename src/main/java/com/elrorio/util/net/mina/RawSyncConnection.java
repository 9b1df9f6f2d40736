/*
 * Turns a MINA session into a blocking SyncConnection. A caller in read() waits on a RawReader
 * until MINA's thread hands over a message through onMessage or an error through onError. Between
 * reads the traffic mask is WRITE, so incoming data is held back and let through only while a
 * read() is in progress.
 */
package com.elrorio.util.net.mina;

import com.elrorio.util.Assert;
import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.Buffer;
import com.elrorio.util.net.raw.sync.SyncConnection;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;

public class RawSyncConnection extends MinaConnection implements SyncConnection {

    private final RawReader reader;

    public RawSyncConnection(IoSession session) {
        super(session);
        reader = new RawReader();
        this.session.setTrafficMask(TrafficMask.WRITE);
    }

    public void close() {
        super.close();
        onError(new ConnectionClosedException());
    }

    public void write(Buffer buffer) throws ConnectionException {
        ByteBuffer message = ByteBuffer.wrap(buffer.getBuffer());
        message.limit(buffer.getLimit());
        message.position(buffer.getPosition());
        session.write(message);
    }

    public int read(Buffer buffer) throws ConnectionException {
        session.setTrafficMask(TrafficMask.ALL);
        // This blocks until a message or an error arrives; only then is the mask put back to
        // WRITE.
        int read = reader.read(buffer);
        session.setTrafficMask(TrafficMask.WRITE);
        return read;
    }

    public void onMessage(Object message) {
        Assert.isTrue(message instanceof ByteBuffer, "Unsupported message type.");
        ByteBuffer source = (ByteBuffer) message;
        reader.setMessage(source);
    }

    public void onError(Throwable error) {
        ConnectionException connectionException = (error instanceof ConnectionException) ? (ConnectionException) error : new ConnectionException(error);
        reader.setError(connectionException);
    }

    public String toString() {
        return new StringBuffer().append("RawAsyncConnection {")
                .append("session=").append(session)
                .append("}").toString();
    }

    /**
     * A single-slot handoff between MINA's thread and the reading thread, guarded by this object's
     * monitor; a new message replaces one that has not yet been read.
     */
    public static class RawReader {

        private ByteBuffer message;
        private ConnectionException error;

        public synchronized int read(Buffer buffer) throws ConnectionException {
            waitForEvent();
            // The error is checked first and is never cleared, so once it is set later reads keep
            // throwing it even if a message is waiting.
            if (error != null) throw error;
            // The count is taken before copying, because copyData drains the message to zero
            // remaining.
            int count = message.remaining();
            copyData(buffer);
            clear();
            return count;
        }

        public synchronized void setMessage(ByteBuffer message) {
            this.message = message;
            notifyAll();
        }

        public synchronized void setError(ConnectionException error) {
            this.error = error;
            notifyAll();
        }

        private void waitForEvent() {
            while (message == null && error == null)
                try {
                    // The wait is timed at 500 ms and interrupts are swallowed, so the loop ends
                    // only when a message or an error is present.
                    wait(500);
                } catch (Exception ignored) {
                }
        }

        private void copyData(Buffer buffer) {
            adjustBuffer(buffer);
            while (message.hasRemaining())
                buffer.put(message.get());
        }

        /**
         * Grows the target so the whole message fits from its position. Example: capacity 8, limit
         * 4, position 2 and a 10-byte message. The limit rises to 8, which leaves 6, so the
         * capacity becomes 8 + 10 - 6 = 12 and the limit 12.
         */
        private void adjustBuffer(Buffer buffer) {
            if (buffer.getLimit() < buffer.getCapacity())
                buffer.setLimit(buffer.getCapacity());
            int size = message.remaining();
            if (buffer.getRemaining() < size) {
                buffer.setCapacity(buffer.getCapacity() + size - buffer.getRemaining());
                buffer.setLimit(buffer.getCapacity());
            }
        }

        private void clear() {
            message = null;
        }
    }
}
