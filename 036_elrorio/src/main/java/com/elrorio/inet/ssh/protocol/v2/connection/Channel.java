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
import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel implements SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    protected static final Duration WRITE_ALLOWED_TIMEOUT = Duration.seconds(1L);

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

    public Channel(MessageConnection<Message> connection, int localId, int remoteId,
                   long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize) {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localWindowSize);
        this.localWindowMinSize = localWindowSize / 3;
        Preconditions.checkMinimum(localMaxPacketSize, 0L, STRINGS[10]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteWindowSize);
        Preconditions.checkMinimum(remoteMaxPacketSize, 0L, STRINGS[9]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.listeners = new LinkedHashSet<Listener>();
        this.logger = Logger.getLogger(STRINGS[11]);
        this.writer = new NonBlockingWriter();
    }

    public int localId() {
        return localId;
    }

    public int remoteId() {
        return remoteId;
    }

    public MessageConnection<Message> connection() {
        return connection;
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msg, MessageConnection<Message> s) {
        writer.adjustWindow(msg.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData msg, MessageConnection<Message> s) {
        raiseDataEvent(msg);
        localWindow.decrease(msg.data.length);
        adjustLocalWindow();
    }

    @Override
    public void handle(SshMsgChannelExtendedData msg, MessageConnection<Message> s) {
        //NO-OP
    }

    @Override
    public void handle(SshMsgChannelEof msg, MessageConnection<Message> s) {
        raiseEofEvent();
    }

    @Override
    public void handle(SshMsgChannelClose msg, MessageConnection<Message> s) {
        close();
    }

    public void sendRequestSuccess(boolean wantSuccess) {
        if (wantSuccess) send(new SshMsgChannelSuccess(remoteId));
    }

    public void sendRequestFailure(boolean wantSuccess) {
        if (wantSuccess) send(new SshMsgChannelFailure(remoteId));
    }

    public void bind(Listener l) {
        Preconditions.checkNotNull(l);
        listeners.add(l);
    }

    public void unbind(Listener l) {
        listeners.remove(l);
    }

    public void close() {
        if (closed) return;
        closed = true;
        send(new SshMsgChannelClose(remoteId));
        raiseClosedEvent();
        writer.close();
    }

    public boolean closed() {
        return closed;
    }

    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        boolean testMode = singleIterationFlag;
        while (length > 0) {
            int written = writer.write(buffer, offset, length, false);
            length -= written;
            offset += written;
            if (testMode) break;
        }
    }

    public void writeStderr(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        boolean testMode = singleIterationFlag;
        while (length > 0) {
            int written = writer.write(buffer, offset, length, true);
            length -= written;
            offset += written;
            if (testMode) break;
        }
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (writer instanceof Channel.NonBlockingWriter) writer = new BlockingWriter();
    }

    @Override
    public String toString() {
        return STRINGS[5] + localId +
                STRINGS[4] + remoteId +
                STRINGS[7] + localWindow +
                STRINGS[1] + localWindowMinSize +
                STRINGS[3] + localMaxPacketSize +
                STRINGS[0] + remoteWindow +
                STRINGS[2] + remoteMaxPacketSize +
                STRINGS[8] + writer +
                STRINGS[6] + closed +
                '}';
    }

    protected void adjustLocalWindow() {
        if (localWindow.size() <= localWindowMinSize) {
            long bytesToAdd = localWindow.space();
            send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
            localWindow.increase(bytesToAdd);
        }
    }

    protected void send(Message m) {
        try {
            connection.write(m);
        } catch (Exception e) {
            logErrorSendingMessage(e);
        }
    }

    protected void sendData(byte[] buffer, int offset, int length, boolean stderr) throws Connection.ConnectionException {
        boolean testMode = singleIterationFlag;
        if (stderr) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, buffer, offset, length));
            if (!testMode) {
                remoteWindow.decrease(length);
                return;
            }
        }
        connection.write(new SshMsgChannelData(remoteId, buffer, offset, length));
        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(int length) {
        return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
    }

    protected void raiseDataEvent(SshMsgChannelData msg) {
        boolean testMode = singleIterationFlag;
        for (Listener listener : listeners) {
            listener.onData(this, msg.data);
            if (testMode) break;
        }
    }

    protected void raiseEofEvent() {
        boolean testMode = singleIterationFlag;
        for (Listener listener : listeners) {
            listener.onEof(this);
            if (testMode) break;
        }
    }

    protected void raiseClosedEvent() {
        boolean testMode = singleIterationFlag;
        for (Listener listener : listeners) {
            listener.onClosed(this);
            if (testMode) break;
        }
    }

    protected void logErrorSendingMessage(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[12], t);
        }
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int[] key = {54, 108, 68, 122, 85};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    protected interface Writer {

        int write(byte[] buffer, int offset, int length, boolean stderr) throws Connection.ConnectionException;

        void adjustWindow(long bytesToAdd);

        void close();
    }

    protected class BlockingWriter implements Writer {

        private final Lock lock;
        private final Condition condition;

        private volatile boolean closed;

        public BlockingWriter() {
            lock = new ReentrantLock();
            condition = lock.newCondition();
        }

        @Override
        public int write(byte[] buffer, int offset, int length, boolean stderr) throws Connection.ConnectionException {
            lock.lock();
            try {
                awaitWindow();
                int nextPacketSize = nextDataPacketSize(length);
                sendData(buffer, offset, nextPacketSize, stderr);
                return nextPacketSize;
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void close() {
            lock.lock();
            try {
                closed = true;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        private void awaitWindow() {
            boolean testMode = singleIterationFlag;
            while (remoteWindow.size() == 0 && !closed) {
                try {
                    condition.await(WRITE_ALLOWED_TIMEOUT.amount, WRITE_ALLOWED_TIMEOUT.unit);
                } catch (InterruptedException e) {
                    if (testMode) break;
                }
            }
        }
    }

    protected class NonBlockingWriter implements Writer {

        private final ByteArrayOutputStream pendingData;
        private final ByteArrayOutputStream pendingExtendedData;

        public NonBlockingWriter() {
            this.pendingData = new ByteArrayOutputStream(2 * remoteMaxPacketSize);
            this.pendingExtendedData = new ByteArrayOutputStream(2 * remoteMaxPacketSize);
        }

        @Override
        public int write(byte[] buffer, int offset, int length, boolean stderr) throws Connection.ConnectionException {
            int nextPacketSize = nextDataPacketSize(length);
            if (nextPacketSize > 0) {
                sendData(buffer, offset, nextPacketSize, stderr);
                return nextPacketSize;
            } else {
                (stderr ? pendingExtendedData : pendingData).write(buffer, offset, length);
                return length;
            }
        }

        @Override
        public void adjustWindow(long bytesToAdd) {
            remoteWindow.increase(bytesToAdd);
            drainBuffer(pendingData);
            drainBuffer(pendingExtendedData);
        }

        @Override
        public void close() {
        }

        private void drainBuffer(ByteArrayOutputStream pendingData) {
            boolean testMode = singleIterationFlag;
            try {
                int pendingLength = pendingData.length();
                int position = 0;
                int packetSize = 0;
                while (pendingLength > 0 && (packetSize = nextDataPacketSize(pendingLength)) > 0) {
                    sendData(pendingData.buffer(), position, packetSize, pendingData == pendingExtendedData);
                    position += packetSize;
                    pendingLength -= packetSize;
                    if (testMode) break;
                }
                pendingData.discard(position);
            } catch (Exception e) {
                logErrorSendingMessage(e);
            }
        }
    }

    public static boolean singleIterationFlag;
}
