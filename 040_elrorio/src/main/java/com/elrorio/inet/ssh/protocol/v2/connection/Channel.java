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
import com.elrorio.util.Checks;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayBuffer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.transport.ChannelClosedException;
import com.elrorio.util.net.transport.HandlerContext;
import com.elrorio.util.net.transport.TransportException;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel implements SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler,
        SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler {

    private static final String[] strings;

    protected final HandlerContext<Message> connection;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final Set<Listener> listeners;
    protected Writer writer;
    protected volatile boolean closed;
    protected final Logger logger;

    protected static final Time WRITE_ALLOWED_TIMEOUT;

    public Channel(HandlerContext<Message> connection,
                   int localId, int remoteId,
                   long localWindowSize, int localMaxPacketSize,
                   long remoteWindowSize, int remoteMaxPacketSize) {
        Checks.checkNotNull(connection);
        this.connection = connection;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localWindowSize);
        this.localWindowMinSize = localWindowSize / 3;
        Checks.checkAtLeast(localMaxPacketSize, 0L, strings[12]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteWindowSize);
        Checks.checkAtLeast(remoteMaxPacketSize, 0L, strings[8]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.listeners = new LinkedHashSet<Listener>();
        this.logger = Logger.getLogger(strings[0]);
        this.writer = new NonBlockingWriter();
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

    public HandlerContext<Message> connection() {
        return connection;
    }

    public void handle(SshMsgChannelWindowAdjust msg, HandlerContext<Message> context) {
        writer.adjustWindow(msg.bytesToAdd);
    }

    public void handle(SshMsgChannelData msg, HandlerContext<Message> context) {
        raiseDataEvent(msg);
        localWindow.decrease(msg.length);
        adjustLocalWindow();
    }

    public void handle(SshMsgChannelExtendedData msg, HandlerContext<Message> context) {
    }

    public void handle(SshMsgChannelEof msg, HandlerContext<Message> context) {
        raiseEofEvent();
    }

    public void handle(SshMsgChannelClose msg, HandlerContext<Message> context) {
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
        Checks.checkNotNull(listener);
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

    public void write(byte[] data, int offset, int length) throws TransportException {
        write(data, offset, length, false);
    }

    public void writeStderr(byte[] data, int offset, int length) throws TransportException {
        write(data, offset, length, true);
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (!(writer instanceof NonBlockingWriter)) {
            return;
        }
        writer = new BlockingWriter();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[11]).append(localId);
        builder.append(strings[6]).append(remoteId);
        builder.append(strings[5]).append(localWindow);
        builder.append(strings[3]).append(localWindowMinSize);
        builder.append(strings[4]).append(localMaxPacketSize);
        builder.append(strings[1]).append(remoteWindow);
        builder.append(strings[9]).append(remoteMaxPacketSize);
        builder.append(strings[10]).append(writer);
        builder.append(strings[2]).append(closed);
        builder.append('}');
        return builder.toString();
    }

    protected void write(byte[] data, int offset, int length, boolean extended) throws TransportException {
        while (length > 0 && !closed) {
            int sent = writer.write(data, offset, length, extended);
            offset += sent;
            length -= sent;
        }
        if (closed) {
            throw new ChannelClosedException();
        }
    }

    protected void adjustLocalWindow() {
        long increment = localWindow.size();
        if (increment > localWindowMinSize) {
            return;
        }
        increment = localWindow.space();
        send(new SshMsgChannelWindowAdjust(remoteId, increment));
        localWindow.increase(increment);
    }

    protected void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception x) {
            logErrorSendingMessage(x);
        }
    }

    protected void sendData(byte[] data, int offset, int length, boolean extended) throws TransportException {
        if (extended) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
        } else {
            connection.write(new SshMsgChannelData(remoteId, data, offset, length));
        }
        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(int length) {
        long maxRemoteWindowPacketSize = Math.min(remoteWindow.size(), length);
        int maxPacketSize = Math.min(remoteMaxPacketSize, (int) maxRemoteWindowPacketSize);
        return maxPacketSize;
    }

    protected void raiseDataEvent(SshMsgChannelData message) {
        for (Listener listener : listeners) {
            listener.onData(this, message.data);
        }
    }

    protected void raiseEofEvent() {
        for (Listener listener : listeners) {
            listener.onEof(this);
        }
    }

    protected void raiseClosedEvent() {
        for (Listener listener : listeners) {
            listener.onClosed(this);
        }
    }

    protected void logErrorSendingMessage(Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], x);
        }
    }

    // Decodes the string table and initializes the write timeout.
    static {
        String[] decoded = new String[13];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0013';
        int position = -1;
        outer:
        while (true) {
            int key = 98;
            position++;
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int k = 0;
                while (true) {
                    if (charCount <= k) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[index++] = value;
                                if ((position += partLength) < encodedLength) {
                                    partLength = encoded.charAt(position);
                                    break;
                                }
                                strings = decoded;
                                WRITE_ALLOWED_TIMEOUT = Time.millis(1L);
                                break outer;
                            default:
                                decoded[index++] = value;
                                if ((position += partLength) < encodedLength) {
                                    partLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = ""
                                        .length();
                                partLength = '\u0011';
                                position = -1;
                                break;
                        }
                        key = 68;
                        position++;
                        part = encoded.substring(position, position + partLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 19;
                            break;
                        case 1:
                            mask = 65;
                            break;
                        case 2:
                            mask = 1;
                            break;
                        case 3:
                            mask = 61;
                            break;
                        case 4:
                            mask = 62;
                            break;
                        case 5:
                            mask = 66;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                    k++;
                }
            }
        }
    }

    protected class NonBlockingWriter implements Channel.Writer {
        private final ByteArrayBuffer dataBuffer;
        private final ByteArrayBuffer stderrBuffer;
        private final Lock lock;

        public NonBlockingWriter() {
            dataBuffer = new ByteArrayBuffer(2 * remoteMaxPacketSize);
            stderrBuffer = new ByteArrayBuffer(2 * remoteMaxPacketSize);
            lock = new ReentrantLock();
        }

        public int write(byte[] data, int offset, int length, boolean extended) throws TransportException {
            lock.lock();
            try {
                int sendPacketSize = nextDataPacketSize(length);
                ByteArrayBuffer buffer = (extended) ? stderrBuffer : dataBuffer;
                // Data is queued while the window is full or earlier data is still pending
                if (sendPacketSize <= 0 || !buffer.isEmpty()) {
                    buffer.write(data, offset, length);
                    return length;
                }
                sendData(data, offset, sendPacketSize, extended);
                return sendPacketSize;
            } finally {
                lock.unlock();
            }
        }

        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                flushBuffer(dataBuffer);
                flushBuffer(stderrBuffer);
            } finally {
                lock.unlock();
            }
        }

        public void close() {
            //nothing to do
        }

        private void flushBuffer(ByteArrayBuffer buffer) {
            try {
                int writeOffset = 0;
                int writeLength = buffer.length();
                int writePacketSize;
                while (writeLength > 0 && (writePacketSize = nextDataPacketSize(writeLength)) > 0) {
                    sendData(buffer.array(), writeOffset, writePacketSize, buffer == stderrBuffer);
                    writeLength -= writePacketSize;
                    writeOffset += writePacketSize;
                }
                buffer.consume(writeOffset);
            }
            catch (Exception e) {
                logErrorSendingMessage(e);
            }
        }
    }

    protected class BlockingWriter implements Channel.Writer {
        private final Lock lock;
        private final Condition writable;
        private volatile boolean writerClosed;

        public BlockingWriter() {
            lock = new ReentrantLock();
            writable = lock.newCondition();
        }

        public int write(byte[] data, int offset, int length, boolean extended) throws TransportException {
            lock.lock();
            try {
                awaitWindow();
                int sendPacketSize = nextDataPacketSize(length);
                sendData(data, offset, sendPacketSize, extended);
                return sendPacketSize;
            } finally {
                lock.unlock();
            }
        }

        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                writable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        public void close() {
            lock.lock();
            try {
                writerClosed = true;
                writable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        private void awaitWindow() {
            while (remoteWindow.size() == 0 && !writerClosed) {
                try {
                    writable.await(WRITE_ALLOWED_TIMEOUT.value, WRITE_ALLOWED_TIMEOUT.unit);
                } catch (InterruptedException x) {
                    // keep waiting
                }
            }
        }
    }

    protected static interface Writer {

        int write(byte[] data, int offset, int length, boolean extended) throws TransportException;

        void adjustWindow(long bytesToAdd);

        void close();
    }

    public static interface Listener {
        void onData(Channel channel, byte[] data);
        void onEof(Channel channel);
        void onClosed(Channel channel);
    }
}
