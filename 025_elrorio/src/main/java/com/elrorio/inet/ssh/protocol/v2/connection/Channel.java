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
  implements SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler, SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler, SshMsgChannelClose.Handler {
    protected static final Time WRITE_ALLOWED_TIMEOUT;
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
    private static int[] marker;
    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setMarker(null);
        char segmentLength = 15;
        int position = -1;
        int key = 20;
        boolean lastBlock = false;
        // Each block holds length-prefixed segments, XOR-encoded with a key and a 7-entry mask
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 17;
            position = -1;
            key = 23;
        }
        strings = decoded;
        WRITE_ALLOWED_TIMEOUT = Time.millis(1L);
    }


    public Channel(MessageConnection<Message> connection, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize) {
        Parameters.assertNotNull(connection);
        this.connection = connection;

        this.localId = localId;
        this.remoteId = remoteId;

        this.localWindow = new Window(localWindowSize);
        this.localWindowMinSize = localWindowSize / 3;
        Parameters.assertGreater(localMaxPacketSize, 0L, strings[12]);
        this.localMaxPacketSize = localMaxPacketSize;

        this.remoteWindow = new Window(remoteWindowSize);
        Parameters.assertGreater(remoteMaxPacketSize, 0L, strings[4]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;

        this.listeners = new LinkedHashSet<Listener>();
        this.logger = Logger.getLogger(strings[9]);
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

    public MessageConnection<Message> connection() {
        return this.connection;
    }

    public void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection) {
        writer.adjustWindow(message.bytesToAdd);
    }

    public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
        raiseDataEvent(message);
        localWindow.decrease(message.length);
        adjustLocalWindow();
    }

    public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
    }

    public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
        raiseEofEvent();
    }

    public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
        close();
    }

    public void sendRequestSuccess(boolean wantReply) {
        if(wantReply) {
            send(new SshMsgChannelSuccess(remoteId));
        }
    }

    public void sendRequestFailure(boolean wantReply) {
        if(wantReply) {
            send(new SshMsgChannelFailure(remoteId));
        }
    }

    public void bind(Channel.Listener listener) {
        Parameters.assertNotNull(listener);
        listeners.add(listener);
    }

    public void unbind(Channel.Listener listener) {
        listeners.remove(listener);
    }

    public void close() {
        if(closed) {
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

    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        write(buffer, offset, length, false);
    }

    public void writeStderr(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        write(buffer, offset, length, true);
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (writer instanceof NonBlockingWriter) {
            writer = new BlockingWriter();
        }
    }

    public String toString() {
        return strings[11] + localId + strings[3] + remoteId + strings[10] + localWindow + strings[7] + localWindowMinSize + strings[6] + localMaxPacketSize + strings[0] + remoteWindow + strings[8] + remoteMaxPacketSize + strings[2] + writer + strings[1] + closed + '}';
    }

    protected void write(byte[] data, int offset, int length, boolean extended) throws Connection.ConnectionException {
        int[] currentMarker = getMarker();
        while (length > 0) {
            try {
                if (currentMarker != null || closed) {
                    break;
                }

                int bytesSent = writer.write(data, offset, length, extended);
                offset += bytesSent;
                length -= bytesSent;
            } catch (Connection.ConnectionException e) {throw passThrough(e);}
        }

        try {
            if (closed) {
                throw new Connection.ConnectionClosedException();
            }
        } catch (Connection.ConnectionException e) {throw passThrough(e);}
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

    protected void sendData(byte[] buffer, int offset, int length, boolean extended) throws Connection.ConnectionException {
        int[] currentMarker = getMarker();
        try {
            if (extended) {
                connection.write(
                    new SshMsgChannelExtendedData(
                        remoteId,
                        DataType.SSH_EXTENDED_DATA_STDERR,
                        buffer,
                        offset,
                        length
                    )
                );
            }

            if (!extended || currentMarker != null) {
                connection.write(
                    new SshMsgChannelData(
                        remoteId,
                        buffer,
                        offset,
                        length
                    )
                );
            }
        } catch (Connection.ConnectionException e) { throw passThrough(e);}

        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(int length) {
        return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
    }

    protected void raiseDataEvent(SshMsgChannelData message) {
        int[] currentMarker = getMarker();
        for (Listener listener : listeners) {
            listener.onData(this, message.data);

            if (currentMarker != null) break;
        }
    }

    protected void raiseEofEvent() {
        int[] currentMarker = getMarker();
        for (Listener listener : listeners) {
            listener.onEof(this);

            if (currentMarker != null) break;
        }
    }

    protected void raiseClosedEvent() {
        int[] currentMarker = getMarker();
        for (Listener listener : listeners) {
            listener.onClosed(this);

            if (currentMarker != null) break;
        }
    }

    protected void logErrorSendingMessage(Throwable e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    // Obfuscation
    public static void setMarker(int[] markerCode) {
        Channel.marker = markerCode;
    }

    public static int[] getMarker() {
        return Channel.marker;
    }

    private static Connection.ConnectionException passThrough(Connection.ConnectionException e) {
        return e;
    }

    protected interface Writer {
        int write(byte[] buffer, int offset, int length, boolean extended) throws Connection.ConnectionException;

        void adjustWindow(long bytesToAdd);

        void close();
    }


    public interface Listener {
        void onData(Channel channel, byte[] data);

        void onEof(Channel channel);

        void onClosed(Channel channel);
    }

    protected class NonBlockingWriter implements Writer {
        private final ByteArrayOutputStream plainBuffer;
        private final ByteArrayOutputStream extendedBuffer;
        private final Lock lock;

        public NonBlockingWriter() {
            this.plainBuffer = new ByteArrayOutputStream(2 * remoteMaxPacketSize);
            this.extendedBuffer = new ByteArrayOutputStream(2 * remoteMaxPacketSize);
            this.lock = new ReentrantLock();
        }

        public int write(byte[] buffer, int offset, int length, boolean extended) throws Connection.ConnectionException {
            lock.lock();
            try {
                int packetSize = nextDataPacketSize(length);
                ByteArrayOutputStream buffer2write = (extended) ? extendedBuffer : plainBuffer;
                if (packetSize > 0 && buffer2write.isEmpty()) {
                    sendData(buffer, offset, packetSize, extended);
                    return packetSize;
                }

                buffer2write.write(buffer, offset, length);
                return length;
            } finally {
                lock.unlock();
            }
        }

        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                flushBuffer(plainBuffer);
                flushBuffer(extendedBuffer);
            } finally {
                lock.unlock();
            }
        }

        public void close() {
        }

        private void flushBuffer(ByteArrayOutputStream buffer) {
            int[] currentMarker = getMarker();
            try {
                int totalSent = 0;
                int size = buffer.position();

                while (size > 0) {
                    int packetSize = nextDataPacketSize(size);
                    if (packetSize <= 0) break;

                    try {
                        sendData(buffer.buffer(), totalSent, packetSize, buffer == extendedBuffer);
                        totalSent += packetSize;
                        size -= packetSize;
                    } catch (Exception e) {throw passException(e);}

                    if (currentMarker != null) break;
                }
                buffer.relocate(totalSent);
            } catch (Exception e) {
                logErrorSendingMessage(e);
            }
        }

        // Obfuscation
        private static Exception passException(Exception e) {
            return e;
        }
    }

    protected class BlockingWriter implements Writer {
        private final Lock lock;
        private final Condition windowAvailable;
        private volatile boolean closed;

        public BlockingWriter() {
            this.lock = new ReentrantLock();
            this.windowAvailable = lock.newCondition();
        }

        public int write(byte[] buffer, int offset, int length, boolean extended) throws Connection.ConnectionException {
            lock.lock();
            try {
                awaitWindow();
                int packetSize = nextDataPacketSize(length);
                sendData(buffer, offset, packetSize, extended);
                return packetSize;
            } finally {
                lock.unlock();
            }
        }

        public void adjustWindow(long bytesToAdd) {
            lock.lock();
            try {
                remoteWindow.increase(bytesToAdd);
                windowAvailable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        public void close() {
            lock.lock();
            try {
                this.closed = true;
                windowAvailable.signalAll();
            } finally {
                lock.unlock();
            }
        }

        private void awaitWindow() {
            int[] currentMarker = getMarker();
            while (remoteWindow.size() == 0 && !closed) {
                try {
                    windowAvailable.await(WRITE_ALLOWED_TIMEOUT.value, WRITE_ALLOWED_TIMEOUT.unit);
                } catch (InterruptedException e) {
                    // Interruptions are ignored; waiting goes on until the window opens or the writer closes
                    if (currentMarker != null) break;
                }
            }
        }
    }
}
