/*
 * Runs one SSH connection-layer channel. Inbound messages reach onMessage, and a ChannelDispatcher
 * routes them: data goes into ChannelInputStream, extended data into ExtendedInputStream, window
 * adjustments into DataOutputStream, and success, failure and close replies into a shared queue
 * that sendRequest and close read from. Outbound bytes are cut into data or extended-data messages
 * no larger than the peer's remaining window or packet size. Both output streams draw on the one
 * window held by DataOutputStream. A channel registers itself with its Connection when built, and
 * removes itself once close has run its shutdown steps.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.ChannelDispatchable;
import com.elrorio.inet.ssh.connection.messages.ChannelMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteArrayStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for concrete channel kinds; a subclass builds Parameters from the open exchange and passes
 * them with the Connection to this constructor.
 */
public abstract class Channel {

    protected static final int READ_POLL_TIME = 500;

    protected Parameters parameters;
    protected Connection connection;
    /**
     * Tracks how much the peer may still send; ChannelInputStream shrinks it as data arrives and
     * reports the unread backlog to it after each read.
     */
    protected IncomingWindow incomingWindow;
    protected ChannelInputStream in;
    protected DataOutputStream out;
    protected ExtendedInputStream extendedIn;
    protected ExtendedOutputStream extendedOut;
    /**
     * Holds peer replies put by the dispatcher (success, failure and close), which sendRequest and
     * close take in arrival order.
     */
    protected com.elrorio.inet.ssh.util.Queue queue;
    protected ChannelDispatcher dispatcher;
    /**
     * Volatile so that isClosed on any thread sees a close made on another; it is set once, under
     * closeLock.
     */
    protected volatile boolean closed;
    protected int readTimeout;
    protected Channel.ChannelClosedListener channelClosedListener;
    /**
     * Guards only the check-and-set of closed, so exactly one caller of close runs the shutdown
     * steps and later callers return at once.
     */
    private final Object closeLock = new Object();

    protected Channel(Parameters parameters, Connection connection) {
        Assert.notNull(parameters);
        Assert.notNull(connection);

        this.parameters = parameters;
        this.connection = connection;
        this.queue = new com.elrorio.inet.ssh.util.Queue();
        this.dispatcher = new ChannelDispatcher();
        // The local window size is what this side offered the peer; the remote window and packet
        // size passed to out bound what this side may send.
        this.incomingWindow = new IncomingWindow(this, this.parameters.getLocalWindowSize());
        this.in = new ChannelInputStream(this.incomingWindow);
        this.out = new DataOutputStream(this.parameters.getRemoteWindowSize(), this.parameters.getRemotePacketSize());
        this.extendedIn = new Channel.ExtendedInputStream();
        this.extendedOut = new Channel.ExtendedOutputStream();
        // Registration comes last, once the dispatcher and every stream that onMessage relies on
        // exist.
        this.connection.addChannel(this);
    }

    public IncomingWindow getIncomingWindow() {
        return incomingWindow;
    }

    public Connection getConnection() {
        return connection;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public String getType() {
        return parameters.getType();
    }

    public long getLocalNo() {
        return parameters.getLocalNo();
    }

    public long getRemoteNo() {
        return parameters.getRemoteNo();
    }

    /**
     * Synchronized so that only one request at a time waits for a reply. The dispatcher queues
     * success and failure replies, and the next queued message is taken as this request's answer.
     * When want-reply is false, nothing is read from the queue.
     */
    public synchronized void sendRequest(SshMsgChannelRequest request) throws IOException, ConnectionException {
        sendMessage(request);
        if (!request.wantReply()) {
            return;
        }

        Message response = (Message)queue.get();
        if (response instanceof SshMsgChannelFailure) {
            throw new ConnectionException("channel request failure");
        }
        // Any other queued message, such as a close that arrived before the reply, is reported as
        // unexpected.
        if (!(response instanceof SshMsgChannelSuccess)) {
            throw new ConnectionException("unexpected peer response: " + response);
        }
    }

    public InputStream getInputStream() {
        return this.in;
    }

    public OutputStream getOutputStream() {
        return this.out;
    }

    protected InputStream getExtInputStream() {
        return extendedIn;
    }

    protected OutputStream getExtOutputStream() {
        return extendedOut;
    }

    /**
     * Steps run in order: mark closed, close the four streams (closing out sends EOF), send CLOSE,
     * then wait up to five seconds for the peer's CLOSE or for the connection to end, and finally
     * close the queue, unregister and tell the listener. Errors while sending or waiting are
     * swallowed so that the later steps still run.
     */
    public void close() {
        synchronized (closeLock) {
            if (isClosed()) {
                return;
            }
            closed = true;
        }
        in.close();
        out.close();
        extendedIn.close();
        extendedOut.close();

        try {
            sendMessage(new SshMsgChannelClose(getRemoteNo()));
            com.elrorio.util.Timeout t = new com.elrorio.util.Timeout(5000L);
            // The queue is read only when it is not empty; any message other than CLOSE taken here
            // is dropped.
            while (!connection.isClosed() && !t.isExceeded()) {
                if (!queue.isEmpty()) {
                    Message response = (Message)queue.get();
                    if (response instanceof SshMsgChannelClose) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        queue.close();
        connection.removeChannel(this);
        this.notifyListener();
    }

    public boolean isClosed() {
        return closed;
    }

    public void onMessage(Message message) {
        Assert.notNull(message);
        // The dispatcher ignores any message that is not ChannelDispatchable.
        dispatcher.dispatch(message);
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        // Negative values are rejected; zero is accepted.
        Assert.greaterOrEqual((long)readTimeout, 0L, "bad timeout");
        this.readTimeout = readTimeout;
    }

    public void setChannelClosedListener(Channel.ChannelClosedListener value) {
        this.channelClosedListener = value;
    }


    public int hashCode() {
        // Folds the 64-bit local channel number into an int by xoring its high and low halves; for
        // local number 7 the result is 7.
        return (int)(getLocalNo() ^ getLocalNo() >>> 32);
    }

    protected void sendMessage(Message message) throws IOException {
        connection.sendMessage(message);
    }

    /**
     * Best-effort send: any failure, checked or unchecked, is dropped.
     */
    protected void safeSend(Message message) {
        try {
            this.sendMessage(message);
        } catch (Exception ignored) {
        }

    }

    protected void queueMessage(Message msg) {
        queue.put(msg);
    }

    private void notifyListener() {
        if (this.channelClosedListener != null) {
            this.channelClosedListener.onChannelClosed(this);
        }

    }

    /**
     * Handlers run on whatever thread calls onMessage; accept calls back the handler that matches
     * the message type.
     */
    protected class ChannelDispatcher implements ChannelMessageDispatcher {
        public void onSshMsgChannelData(SshMsgChannelData msg) {
            try {
                in.putData(msg.getData());
            } catch (Exception e) {

                // A failed append, such as the backlog check in ChannelInputStream, ends the whole
                // channel.
                close();
            }

        }

        public void onSshMsgChannelEof(SshMsgChannelEof msg) {
            // The peer's EOF ends the input stream; bytes already buffered can still be read
            // before read returns -1.
            in.close();
        }

        public void onSshMsgChannelExtendedData(SshMsgChannelExtendedData msg) {
            extendedIn.putData(msg.getDataTypeCode(), msg.getData());
        }

        /**
         * Requests from the peer get no handling or reply here.
         */
        public void onSshMsgChannelRequest(SshMsgChannelRequest msg) {
        }

        public void onSshMsgChannelFailure(SshMsgChannelFailure msg) {
            queueMessage(msg);
        }

        public void onSshMsgChannelSuccess(SshMsgChannelSuccess msg) {
            queueMessage(msg);
        }

        public void onSshMsgChannelWindowAdjust(SshMsgChannelWindowAdjust msg) {
            // Also wakes a writer of either output stream that is blocked on an empty window,
            // since both wait on out.
            out.adjustWindow(msg.getBytesToAdd());
        }

        public void onSshMsgChannelClose(SshMsgChannelClose msg) {
            // Queued before close, so the wait loop in close finds it and stops. If close is
            // already running on another thread, that thread's loop picks it up.
            queueMessage(msg);
            close();
        }

        public void dispatch(Message msg) {
            if (!(msg instanceof ChannelDispatchable)) {
                return;
            }

            ((ChannelDispatchable)msg).accept(this);
        }
    }

    /**
     * Sends bytes as extended-data messages tagged with the current data type. Its close does
     * nothing, so only the channel's close ends it.
     */
    protected final class ExtendedOutputStream extends OutputStream {
        /**
         * Type code sent with each message; it starts at 1 and can be changed between writes.
         */
        private volatile long dataType = 1;

        public long getDataType() {
            return dataType;
        }

        public void setDataType(long dataType) {
            this.dataType = dataType;
        }

        public void close() {
        }

        public void write(int b) throws IOException {
            // Only the low 8 bits of b are kept.
            byte[] data = new byte[]{(byte)(b & 255)};
            write(data);
        }

        /**
         * The array is split by the window and packet size shared with the data stream.
         */
        public synchronized void write(byte[] b) throws IOException {
            Assert.notNull(b);
            // Holding out's lock keeps extended and ordinary writes from interleaving their window
            // bookkeeping; the window wait releases the lock while it blocks.
            synchronized (out) {
                int off = 0;
                while (off < b.length) {
                    if (out.windowSize == 0L) {
                        out.waitForWindowAdjusting();
                    }
                    // Example: 1000 bytes with window 600 and packet 256 give blocks of 256, 256
                    // and 88. The window is then 0, and the next pass waits for an adjust before
                    // sending the remaining 400.
                    int blockSize = (int) out.computeBlockSize(b.length - off);
                    byte[] data = new byte[blockSize];
                    System.arraycopy(b, off, data, 0, blockSize);
                    SshMsgChannelExtendedData msg = new SshMsgChannelExtendedData(Channel.this.getRemoteNo(), this.dataType, data);
                    Channel.this.sendMessage(msg);
                    off += blockSize;
                    out.windowSize -= blockSize;
                }
            }
        }

        public synchronized void write(byte[] b, int off, int len) throws IOException {
            Assert.isValidArray(b, off, len);
            // Copies the slice so that the array write sees a whole array that starts at offset
            // zero.
            byte[] data = new byte[len];
            System.arraycopy(b, off, data, 0, data.length);
            write(data);
        }
    }

    /**
     * Buffers extended data from the peer; reads block until bytes arrive or the stream is closed.
     */
    protected final class ExtendedInputStream extends InputStream {
        private volatile long dataType = 1;
        private ByteArrayStream buffer = new ByteArrayStream();
        private boolean closed = false;

        public long getDataType() {
            return dataType;
        }

        /**
         * Wakes blocked readers so that waitForData can return.
         */
        public synchronized void close() {
            closed = true;
            notifyAll();
        }

        public synchronized int available() {
            return buffer.available();
        }

        /**
         * Appends to the unread bytes of earlier messages. The data type
         * follows the newest message.
         */
        public synchronized void putData(long dataType, byte[] data) {
            this.dataType = dataType;
            // Rebuilds the buffer as the unread bytes followed by the new ones; with 3 unread and
            // 5 new, the new buffer holds 8 bytes.
            int pending = buffer.available();
            byte[] merged = new byte[pending + data.length];
            if (pending > 0) {
                buffer.read(merged, 0, pending);
            }
            System.arraycopy(data, 0, merged, pending, data.length);
            buffer = new ByteArrayStream(merged);
            notifyAll();
        }

        public synchronized int read() {
            waitForData();
            return buffer.read();
        }

        public synchronized int read(byte[] b, int off, int len) {
            Assert.isValidArray(b, off, len);
            waitForData();
            return buffer.read(b, off, len);
        }

        protected synchronized void waitForData() {
            // Loops because wait can wake without new data; interrupts are swallowed and the wait
            // resumes.
            while (available() == 0 && !closed) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }

        }
    }

    /**
     * Owns the peer's send window for the channel: writes consume it, adjustWindow refills it, and
     * writers block while it is zero.
     */
    public final class DataOutputStream extends OutputStream {
        /**
         * Bytes the peer will still accept; ExtendedOutputStream also reads and lowers it while
         * holding this object's lock.
         */
        private long windowSize;
        private final int packetSize;
        private boolean closed;

        public DataOutputStream(long windowSize, long packetSize) {
            this.windowSize = windowSize;
            this.packetSize = (int)packetSize;
        }

        /**
         * Only the first close sends EOF. It also wakes writers that wait for window, so that they
         * fail with IOException.
         */
        public synchronized void close() {
            if (closed) {
                return;
            }

            closed = true;
            try {
                Channel.this.sendMessage(new SshMsgChannelEof(Channel.this.getRemoteNo()));
            } catch (Exception ignored) {
            }

            try {
                super.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            notifyAll();
        }

        public synchronized void write(int b) throws IOException {
            byte[] data = new byte[1];
            data[0] = (byte) b;
            write(data);
        }

        public synchronized void write(byte[] b, int off, int len) throws IOException {
            int blockSize = 0;

            // Each pass sends one block of min(remaining, window, packet size). Example: 1500
            // bytes with window 1000 and packet 400 send 400, 400 and 200, then wait for an adjust
            // before the last 500.
            while (0 < len) {
                if (windowSize == 0L) {
                    waitForWindowAdjusting();
                }

                blockSize = (int) computeBlockSize(len);
                byte[] data = createDataBlock(b, off, len, blockSize);
                Message message = new SshMsgChannelData(Channel.this.getRemoteNo(), data);
                Channel.this.sendMessage(message);
                off += blockSize;
                len -= blockSize;
                this.windowSize -= blockSize;
            }

        }

        public synchronized void flush() throws IOException {
        }

        private byte[] createDataBlock(byte[] b, int off, int len, int blockSize) {
            // When one block covers the whole array, the caller's own array goes into the message
            // without a copy.
            if (off == 0 && len == b.length && len == blockSize) {
                return b;
            } else {
                byte[] data = new byte[blockSize];
                System.arraycopy(b, off, data, 0, data.length);
                return data;
            }
        }

        private long computeBlockSize(int bytesToSend) {
            // Uses long arithmetic, so a window larger than an int is compared without overflow
            // before the packet size caps the result.
            return Math.min(Math.min((long) bytesToSend, this.windowSize), (long) this.packetSize);
        }

        public synchronized void adjustWindow(long size) {
            this.windowSize += size;
            this.notifyAll();
        }

        /**
         * Returns once the window is positive. Throws if the stream is closed, including when it
         * is closed during the wait. Interrupts are swallowed.
         */
        private synchronized void waitForWindowAdjusting() throws IOException {
            while (this.windowSize == 0L && !this.closed) {
                try {
                    this.wait();
                } catch (InterruptedException ignored) {
                }
            }

            if (this.closed) {
                throw new IOException("stream is closed");
            }
        }
    }

    /**
     * Called once, from close, on the closing thread, after the channel is unregistered.
     */
    public interface ChannelClosedListener {
        void onChannelClosed(Channel channel);
    }

    /**
     * Immutable numbers for both ends of a channel: this side's number, window and packet size,
     * and the peer's.
     */
    public static final class Parameters {
        private final String type;
        private final long localNo;
        private final long localWindowSize;
        private final long localPacketSize;
        private final long remoteNo;
        private final long remoteWindowSize;
        private final long remotePacketSize;

        public Parameters(String type, long localNo, long localWindowSize, long localPacketSize, long remoteNo, long remoteWindowSize, long remotePacketSize) {
            Assert.notNull(type);
            this.type = type;
            this.localNo = localNo;
            this.localWindowSize = localWindowSize;
            this.localPacketSize = localPacketSize;
            this.remoteNo = remoteNo;
            this.remoteWindowSize = remoteWindowSize;
            this.remotePacketSize = remotePacketSize;
        }

        public String getType() {
            return this.type;
        }

        public long getLocalNo() {
            return this.localNo;
        }

        public long getLocalWindowSize() {
            return this.localWindowSize;
        }

        public long getLocalPacketSize() {
            return this.localPacketSize;
        }

        public long getRemoteNo() {
            return this.remoteNo;
        }

        public long getRemoteWindowSize() {
            return this.remoteWindowSize;
        }

        public long getRemotePacketSize() {
            return this.remotePacketSize;
        }
    }
}
