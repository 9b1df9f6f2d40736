package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel
    implements SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler,
    SshMsgChannelEof.Handler, SshMsgChannelClose.Handler {

    protected static final Time WRITE_ALLOWED_TIMEOUT = Time.millis(1);

    protected final MessageConnection<Message> connection;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final Set<Listener> listeners;
    protected final Logger logger;
    protected Writer writer;

    protected volatile boolean closed;

    private static final String[] STRINGS;

    static {
        setSingleStepLoops(false);
        String[] strings = new String[13];
        int count = 0;
        // Two packed blocks of length-prefixed, XOR-encoded strings
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int key = 118;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 21;
            key = 115;
            position = -1;
        }
        STRINGS = strings;
    }

    public Channel(MessageConnection<Message> connection, int localId, int remoteId,
                   long windowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.localId = localId;
        this.remoteId = remoteId;
        localWindow = new Window(windowSize);
        localWindowMinSize = windowSize / 3;
        Parameters.assertGreater(localMaxPacketSize, 0, STRINGS[3]);
        this.localMaxPacketSize = localMaxPacketSize;
        remoteWindow = new Window(remoteWindowSize);
        Parameters.assertGreater(remoteMaxPacketSize, 0, STRINGS[9]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        listeners = new LinkedHashSet<Listener>();
        logger = Logger.getLogger(STRINGS[7]);
        writer = new NonBlockingWriter();
    }

    public int localId() {
        return localId;
    }

    public int remoteId() {
        return remoteId;
    }

    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    public long creationTime() {
        return connection.creationTime();
    }

    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    public MessageConnection<Message> connection() {
        return connection;
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection) {
        writer.adjustWindow(message.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
        raiseDataEvent(message);
        localWindow.decrease(message.length);
        adjustLocalWindow();
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
        // discard
    }

    @Override
    public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
        raiseEofEvent();
    }

    @Override
    public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
        close();
    }

    public void sendRequestSuccess(boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelSuccess(remoteId));
        }
    }

    public void sendRequestFailure(boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelFailure(remoteId));
        }
    }

    public void bind(Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void unbind(Listener listener) {
        listeners.remove(listener);
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        send(new SshMsgChannelClose(remoteId));
        raiseClosedEvent();
        writer.close();
    }

    public boolean closed() {
        return closed;
    }

    public void write(byte[] data, int offset, int length) throws Connection.ConnectionException {
        write(data, offset, length, false);
    }

    public void writeStderr(byte[] data, int offset, int length) throws Connection.ConnectionException {
        write(data, offset, length, true);
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (writer instanceof NonBlockingWriter) {
            writer = new BlockingWriter();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[10]).append(localId);
        sb.append(STRINGS[1]).append(remoteId);
        sb.append(STRINGS[4]).append(localWindow);
        sb.append(STRINGS[5]).append(localWindowMinSize);
        sb.append(STRINGS[11]).append(localMaxPacketSize);
        sb.append(STRINGS[0]).append(remoteWindow);
        sb.append(STRINGS[2]).append(remoteMaxPacketSize);
        sb.append(STRINGS[8]).append(writer);
        sb.append(STRINGS[12]).append(closed);
        sb.append('}');
        return sb.toString();
    }

    protected void write(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException {
        boolean singleStep = getSingleStepLoops();

        while (length > 0 && !closed) {
            if (singleStep) {
                break;
            }
            int written = writer.write(data, offset, length, extended);
            offset += written;
            length -= written;
        }

        if (closed) {
            throw new Connection.ConnectionClosedException();
        }
    }

    protected void adjustLocalWindow() {
        if (localWindow.size() <= localWindowMinSize) {
            long space = localWindow.space();
            send(new SshMsgChannelWindowAdjust(remoteId, space));
            localWindow.increase(space);
        }
    }

    protected void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logErrorSendingMessage(e);
        }
    }

    protected void sendData(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException {
        boolean singleStep = getSingleStepLoops();

        if (extended) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
            if (!singleStep) {
                remoteWindow.decrease(length);
                return;
            }
        }

        connection.write(new SshMsgChannelData(remoteId, data, offset, length));
        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(int length) {
        return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
    }

    protected void raiseDataEvent(SshMsgChannelData message) {
        boolean singleStep = getSingleStepLoops();
        for (Listener next : listeners) {
            next.onData(this, message.data);
            if (singleStep) {
                break;
            }
        }
    }

    protected void raiseEofEvent() {
        boolean multiStep = isMultiStepLoops();
        for (Listener next : listeners) {
            next.onEof(this);
            if (!multiStep) {
                break;
            }
        }
    }

    protected void raiseClosedEvent() {
        boolean multiStep = isMultiStepLoops();
        for (Listener next : listeners) {
            next.onClosed(this);
            if (!multiStep) {
                break;
            }
        }
    }

    protected void logErrorSendingMessage(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], cause);
        }
    }


    public static interface Listener {

        void onData(Channel channel, byte[] data);

        void onEof(Channel channel);

        void onClosed(Channel channel);

    }

    protected interface Writer {

        int write(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException;

        void adjustWindow(long bytesToAdd);

        void close();

    }

    protected class NonBlockingWriter implements Writer {

        private final ByteArrayOutputStream standardBuffer;
        private final ByteArrayOutputStream stderrBuffer;
        private final Lock lock;

        public NonBlockingWriter() {
            int bufferSize = 2 * remoteMaxPacketSize;
            standardBuffer = new ByteArrayOutputStream(bufferSize);
            stderrBuffer = new ByteArrayOutputStream(bufferSize);
            lock = new ReentrantLock();
        }

        @Override
        public int write(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException {
            lock.lock();
            try {
                int toSend = nextDataPacketSize(length);
                ByteArrayOutputStream buffer = extended ? stderrBuffer : standardBuffer;
                if (toSend > 0 && buffer.isEmpty()) {
                    sendData(data, offset, toSend, extended);
                    return toSend;
                } else {
                    buffer.write(data, offset, length);
                    return length;
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                drainBuffer(standardBuffer);
                drainBuffer(stderrBuffer);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void close() {
            // Nothing to do
        }

        private void drainBuffer(ByteArrayOutputStream buffer) {
            boolean singleStep = getSingleStepLoops();
            try {
                int offset = 0;
                int length = buffer.position();

                while (length > 0) {
                    int size = nextDataPacketSize(length);
                    if (size > 0) {
                        sendData(buffer.buffer(), offset, size, buffer == stderrBuffer);
                        offset += size;
                        length -= size;
                        if (singleStep) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                buffer.relocate(offset);
            } catch (Exception e) {
                logErrorSendingMessage(e);
            }
        }
    }

    protected class BlockingWriter implements Writer {

        private final Lock lock;
        private final Condition windowAvailable;
        private volatile boolean writerClosed;

        public BlockingWriter() {
            lock = new ReentrantLock();
            windowAvailable = lock.newCondition();
        }

        @Override
        public int write(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException {
            lock.lock();
            try {
                waitForWindow();
                int size = nextDataPacketSize(length);
                sendData(data, offset, size, extended);
                return size;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                windowAvailable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void close() {
            lock.lock();
            try {
                writerClosed = true;
                windowAvailable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        private void waitForWindow() {
            boolean singleStep = getSingleStepLoops();
            while (remoteWindow.size() == 0 && !writerClosed) {
                try {
                    windowAvailable.await(WRITE_ALLOWED_TIMEOUT.value, WRITE_ALLOWED_TIMEOUT.unit);
                } catch (InterruptedException ignore) {
                    if (singleStep) {
                        break;
                    }
                }
            }
        }
    }

    private static boolean singleStepLoops; // when set, short-circuits the loops of this class

    /**
     * enables/disables single-step loops for all channels; disabled by default;
     *
     * @param enable if <code>true</code> then {@link #isMultiStepLoops} will return <code>false</code>
     */
    public static void setSingleStepLoops(boolean enable) {
        singleStepLoops = enable;
    }

    /**
     * identifies if current loop should be executed multiple iteration or single;
     *
     * @return <code>true</code> if multiple execution is required; <code>false</code> otherwise.
     */
    public static boolean isMultiStepLoops() {
        return !getSingleStepLoops();
    }

    public static boolean getSingleStepLoops() {
        return singleStepLoops;
    }

}
