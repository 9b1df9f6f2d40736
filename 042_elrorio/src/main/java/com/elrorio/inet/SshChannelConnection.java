package com.elrorio.inet;

import com.elrorio.inet.messages.ChannelClose;
import com.elrorio.inet.messages.ChannelCloseHandler;
import com.elrorio.inet.messages.ChannelData;
import com.elrorio.inet.messages.ChannelDataHandler;
import com.elrorio.inet.messages.ChannelEof;
import com.elrorio.inet.messages.ChannelEofHandler;
import com.elrorio.inet.messages.ChannelFailure;
import com.elrorio.inet.messages.ChannelFailureHandler;
import com.elrorio.inet.messages.ChannelOpen;
import com.elrorio.inet.messages.ChannelOpenFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.messages.ChannelOpenHandler;
import com.elrorio.inet.messages.ChannelRequest;
import com.elrorio.inet.messages.ChannelRequestHandler;
import com.elrorio.inet.messages.ChannelSuccess;
import com.elrorio.inet.messages.ChannelSuccessHandler;
import com.elrorio.inet.messages.ExtendedData;
import com.elrorio.inet.messages.ExtendedDataHandler;
import com.elrorio.inet.messages.ExtendedDataType;
import com.elrorio.inet.messages.GlobalRequest;
import com.elrorio.inet.messages.GlobalRequestHandler;
import com.elrorio.inet.messages.RequestFailure;
import com.elrorio.inet.messages.WindowAdjust;
import com.elrorio.inet.messages.WindowAdjustHandler;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshChannelConnection implements SyncRawConnection,
        GlobalRequestHandler, ChannelOpenHandler, WindowAdjustHandler, ChannelDataHandler, ExtendedDataHandler,
        ChannelEofHandler, ChannelCloseHandler, ChannelRequestHandler, ChannelSuccessHandler,
        ChannelFailureHandler {

    private static final String banner;

    protected final SyncMessageConnection<Message> connection;

    protected final int localChannelId;
    protected final int channelId;

    protected final WindowCounter localWindow;
    protected final long windowThreshold;

    protected final int remoteMaxPacket;
    protected final WindowCounter remoteWindow;

    protected final int maxPacketSize;
    protected final boolean waitOnClose;

    protected final byte[] singleByte;
    protected final ChannelBuffer stdoutBuffer;
    protected final ChannelBuffer stderrBuffer;
    protected final byte[] writeByte;

    protected final Lock readLock;
    protected final Lock windowLock;
    protected final Logger logger;
    protected final AtomicBoolean closed;

    protected Boolean lastReply;

    private static final String[] messages;

    static {
        // Decodes the string table; after the first chunk of each part, every chunk is preceded by its length
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int salt;
                switch (k % 7) {
                    case 0:
                        salt = 107;
                        break;
                    case 1:
                        salt = 34;
                        break;
                    case 2:
                        salt = 81;
                        break;
                    case 3:
                        salt = 33;
                        break;
                    case 4:
                        salt = 49;
                        break;
                    case 5:
                        salt = 114;
                        break;
                    default:
                        salt = 103;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ salt));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0016';
            position = -1;
            key = 54;
        }
        messages = decoded;
        banner = SshChannelConnection.messages[4];
    }

    public SshChannelConnection(SyncMessageConnection<Message> connection, int localChannelId, int channelId, long localWindow, int remoteMaxPacket, long remoteWindow, int maxPacketSize, boolean waitOnClose) {
        Preconditions.requireNonNull(connection);
        this.connection = connection;

        final boolean factor = SshChannel.isAsynchronous();
        this.localChannelId = localChannelId;
        this.channelId = channelId;

        this.localWindow = new WindowCounter(localWindow);
        this.windowThreshold = localWindow / 3L;

        Preconditions.checkGreater(remoteMaxPacket, 0L, messages[5]);
        this.remoteMaxPacket = remoteMaxPacket;
        this.remoteWindow = new WindowCounter(remoteWindow);

        Preconditions.checkGreater(maxPacketSize, 0L, messages[6]);
        this.maxPacketSize = maxPacketSize;
        this.waitOnClose = waitOnClose;

        this.singleByte = new byte[1];
        this.stdoutBuffer = new ChannelBuffer();
        this.stderrBuffer = new ChannelBuffer();
        this.writeByte = new byte[1];

        this.readLock = new ReentrantLock();
        this.windowLock = new ReentrantLock();
        this.closed = new AtomicBoolean(false);
        this.logger = Logger.getLogger(messages[2]);

        if (factor) Preconditions.setMessage("");
    }

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) return;

        sendQuietly(new ChannelEof(channelId));
        sendQuietly(new ChannelClose(channelId));

        if (waitOnClose) drainUntilClosed();
    }

    @Override
    public int read() throws ConnectionException {
        try {
            int result = read(singleByte, 0, 1);

            if (result == -1) return result;

            return (singleByte[0] & 0xFF);

        } catch (ConnectionException e) {
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws ConnectionException {
        return readFrom(stdoutBuffer, buffer, offset, length);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readExtended(byte[] buffer, int offset, int length) throws ConnectionException {
        return readFrom(stderrBuffer, buffer, offset, length);
    }

    @Override
    public void write(byte value) throws ConnectionException {
        writeByte[0] = value;
        write(writeByte, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws ConnectionException {
        boolean factor = SshChannel.isSynchronous();
        while (length > 0) {
            int written = writeFrom(buffer, offset, length);
            offset += written;
            length -= written;
            if (!factor) break;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void visit(GlobalRequest message, MessageConnection<Message> sender) {
        if (message.wantReply) {
            sendQuietly(new RequestFailure());
        }
    }

    @Override
    public void visit(ChannelOpen message, MessageConnection<Message> sender) {
        sendQuietly(new ChannelOpenFailure(message.remoteChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, messages[1], messages[3]));
    }

    @Override
    public void visit(WindowAdjust message, MessageConnection<Message> sender) {
        remoteWindow.add(message.bytes);
    }

    @Override
    public void visit(ChannelData message, MessageConnection<Message> sender) {

        windowLock.lock();
        try {
            if (localWindow.available() <= 0) return;
            stdoutBuffer.append(message.data);
            localWindow.consume(message.length);
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void visit(ExtendedData message, MessageConnection<Message> sender) {
        if (message.dataType != ExtendedDataType.SSH_EXTENDED_DATA_STDERR.code) return;

        windowLock.lock();
        try {
            if (localWindow.available() <= 0) return;
            stderrBuffer.append(message.data);
            localWindow.consume(message.data.length);
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void visit(ChannelEof message, MessageConnection<Message> sender) {
        stdoutBuffer.close();
        stderrBuffer.close();
    }

    @Override
    public void visit(ChannelClose message, MessageConnection<Message> sender) {
        closed.set(true);
        stdoutBuffer.close();
        stderrBuffer.close();
    }

    @Override
    public void visit(ChannelRequest message, MessageConnection<Message> sender) {
        if (message.wantReply) {
            sendQuietly(new ChannelFailure(message.recipientChannel));
        }
    }

    @Override
    public void visit(ChannelSuccess message, MessageConnection<Message> sender) {
        lastReply = true;
    }

    @Override
    public void visit(ChannelFailure message, MessageConnection<Message> sender) {
        lastReply = false;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    protected int readFrom(ChannelBuffer buffer, byte[] target, int offset, int length) throws ConnectionException {
        boolean factor = SshChannel.isAsynchronous(), bufferClosed;
        try {
            int result;
            while (true) {
                if (buffer.isEmpty()) {
                    bufferClosed = buffer.isClosed();
                    if (factor) {
                        result = bufferClosed ? 1 : 0;
                        break;
                    }

                    if (!bufferClosed) {
                        readLock.lock();
                        try {
                            if (buffer.isEmpty() && !buffer.isClosed()) {
                                receiveOne();
                            }
                        } finally {
                            readLock.unlock();
                        }
                        continue;
                    }
                }

                result = buffer.read(target, offset, length);
                break;
            }

            adjustWindow();
            return result;
        } catch (Exception e) {
            return handleReadError(e);
        }
    }

    protected int writeFrom(byte[] buffer, int offset, int length) throws ConnectionException {
        boolean factor = SshChannel.isAsynchronous();
        int packetSize;

        sizing:
        {
            while (remoteWindow.available() == 0) {
                packetSize = closed.get() ? 1 : 0;
                if (factor) break sizing;
                if (packetSize != 0) break;

                if (!readLock.tryLock()) continue;

                try {
                    if (remoteWindow.available() == 0 && !(closed.get())) {
                        receiveOne();
                    }
                } finally {
                    readLock.unlock();
                }
            }

            checkOpen();
            packetSize = Math.min(maxPacketSize, (int) Math.min(remoteWindow.available(), length));
        }

        send(new ChannelData(channelId, buffer, offset, packetSize));
        remoteWindow.consume(packetSize);
        return packetSize;
    }

    protected void adjustWindow() throws ConnectionException {
        windowLock.lock();
        try {
            if (localWindow.available() <= windowThreshold) {
                int pending = stdoutBuffer.size() + stderrBuffer.size();
                long increment = localWindow.capacity() - pending;
                try {
                    if (increment > 0) {
                        send(new WindowAdjust(channelId, increment));
                        localWindow.add(increment);
                    }
                } catch (ConnectionException e) {
                    throw e;
                }
            }
        } finally {
            windowLock.unlock();
        }
    }

    protected int handleReadError(Exception e) throws ConnectionException {
        if (closed.get()) return -1;
        throw ConnectionException.wrap(e);
    }

    protected void awaitReply(boolean wantReply) throws ConnectionException {
        if (!wantReply) return;

        waitForReply();
        checkReply();
        lastReply = null;
    }

    protected void waitForReply() throws ConnectionException {
        final boolean factor = SshChannel.isSynchronous();

        lastReply = null;
        while (lastReply == null) {
            readLock.lock();
            try {
                receiveOne();
            } finally {
                readLock.unlock();
            }

            if (!factor) break;
        }
    }

    protected void drainUntilClosed() {
        boolean factor = SshChannel.isAsynchronous();
        try {
            while (!closed.get()) {
                readLock.lock();
                try {
                    receiveOne();
                } finally {
                    readLock.unlock();
                }

                if (factor) break;
            }
        } catch (Exception e) {
            logDebug(e);
        }
    }

    protected void checkOpen() throws ConnectionException {
        if (closed.get()) {
            throw new ConnectionException(SshChannelConnection.messages[0]);
        }
    }

    protected void checkReply() throws ConnectionException {
        if (lastReply == null) return;
        if (lastReply) return;
        try {
            throw new ConnectionException(messages[8]);
        } catch (ConnectionException e1) {
            throw e1;
        }
    }

    protected void send(Message message) throws ConnectionException {
        connection.write(message);
    }

    protected void sendQuietly(Message message) {
        try {
            send(message);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void receiveOne() throws ConnectionException {
        Message message = connection.read();
        try {
            message.dispatch(this, connection);
        } catch (Exception e) {
            logDispatchFailure(message);
        }
    }

    protected void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[9], e);
        }
    }

    protected void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[7], localAddress(), remoteAddress(), message));
        }
    }

    private void logDebug(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[10], e);
        }
    }

}
