package com.elrorio.inet;

import com.elrorio.inet.protocol.ChannelCloseMessage;
import com.elrorio.inet.protocol.ChannelDataMessage;
import com.elrorio.inet.protocol.ChannelEofMessage;
import com.elrorio.inet.protocol.ChannelOpenFailure;
import com.elrorio.inet.protocol.ChannelRequest;
import com.elrorio.inet.protocol.ChannelRequestMessage;
import com.elrorio.inet.protocol.ChannelSignalMessage;
import com.elrorio.inet.protocol.ChannelSuccessMessage;
import com.elrorio.inet.protocol.CloseHandler;
import com.elrorio.inet.protocol.DataHandler;
import com.elrorio.inet.protocol.EofHandler;
import com.elrorio.inet.protocol.ExtendedChannelDataMessage;
import com.elrorio.inet.protocol.ExtendedDataHandler;
import com.elrorio.inet.protocol.ExtendedDataType;
import com.elrorio.inet.protocol.GlobalRequestHandler;
import com.elrorio.inet.protocol.GlobalRequestMessage;
import com.elrorio.inet.protocol.OpenFailureHandler;
import com.elrorio.inet.protocol.OpenFailureMessage;
import com.elrorio.inet.protocol.OpenFailureReason;
import com.elrorio.inet.protocol.RequestFailureHandler;
import com.elrorio.inet.protocol.RequestSuccessHandler;
import com.elrorio.inet.protocol.WantReplyHandler;
import com.elrorio.inet.protocol.WindowAdjustHandler;
import com.elrorio.inet.protocol.WindowAdjustMessage;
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

/**
 * SSH channel abstraction
 *
 */
public class SshChannel implements SyncRawConnection, WantReplyHandler, OpenFailureHandler,
                                   WindowAdjustHandler, DataHandler, ExtendedDataHandler,
                                   EofHandler, CloseHandler, GlobalRequestHandler,
                                   RequestSuccessHandler, RequestFailureHandler {

    private static final String NAME;

    private static final String[] MESSAGES;

    // Decodes the message texts used by this class.
    static {
        String[] messages = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = ' ';
        int position = -1;
        int seed = 54;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            position = -1;
            seed = 71;
            lastPart = true;
        }
        MESSAGES = messages;
        NAME = MESSAGES[7];
    }

    protected final SyncMessageConnection<Message> connection;

    protected final int localChannel;

    protected final int remoteChannel;

    protected final ChannelWindow localWindow;

    protected final long windowThreshold;

    protected final int maxPacketSize;

    protected final ChannelWindow remoteWindow;

    protected final int bufferSize;

    /**
     * Whether closing waits until the channel is reported closed.
     */
    protected final boolean waitOnClose;

    protected final byte[] singleByte;

    protected final ChannelBuffer inputBuffer;

    protected final ChannelBuffer extendedBuffer;

    protected final byte[] writeBuffer;

    protected final Lock readLock;

    protected final Lock windowLock;

    protected final Logger logger;

    protected final AtomicBoolean closed;

    protected Boolean eof;

    /**
     * Create <code>SshChannel</code> using the provided connection and parameters.
     * @param connection       connection
     * @param localChannel     local channel
     * @param remoteChannel    remote channel
     * @param windowSize       channel window size
     * @param maxPacketSize    max packet size
     * @param remoteWindowSize remote window size
     * @param bufferSize       buffer size
     * @param waitOnClose      wait on close
     */
    public SshChannel(SyncMessageConnection<Message> connection, int localChannel, int remoteChannel,
                      long windowSize, int maxPacketSize, long remoteWindowSize,
                      int bufferSize, boolean waitOnClose) {
        Preconditions.checkNotNull(connection);

        this.connection = connection;
        this.localChannel = localChannel;
        this.remoteChannel = remoteChannel;

        this.localWindow = new ChannelWindow(windowSize);
        this.windowThreshold = windowSize / 3;
        Preconditions.checkGreaterThan(maxPacketSize, 0L, MESSAGES[0]);
        this.maxPacketSize = maxPacketSize;

        this.remoteWindow = new ChannelWindow(remoteWindowSize);

        Preconditions.checkGreaterThan(bufferSize, 0L, MESSAGES[1]);
        this.bufferSize = bufferSize;
        this.waitOnClose = waitOnClose;

        singleByte = new byte[1];
        inputBuffer = new ChannelBuffer();
        extendedBuffer = new ChannelBuffer();
        writeBuffer = new byte[1];

        readLock = new ReentrantLock();
        windowLock = new ReentrantLock();
        closed = new AtomicBoolean(false);
        logger = Logger.getLogger(MESSAGES[8]);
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
        if (closed.getAndSet(true)) {
            return;
        }
        sendQuietly(new ChannelEofMessage(remoteChannel));
        sendQuietly(new ChannelCloseMessage(remoteChannel));
        if (waitOnClose) {
            drainUntilClosed();
        }
    }

    @Override
    public int read() throws ConnectionException {
        final int read = read(singleByte, 0, 1);
        return (read != -1) ? (singleByte[0] & 0xFF) : read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws ConnectionException {
        return readFrom(inputBuffer, b, off, len);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readStderr(byte[] b, int off, int len) throws ConnectionException {
        return readFrom(extendedBuffer, b, off, len);
    }

    @Override
    public void write(byte b) throws ConnectionException {
        writeBuffer[0] = b;
        write(writeBuffer, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws ConnectionException {
        int totalBytes = len;
        while (totalBytes > 0) {
            final int written = readAvailable(b, off, totalBytes);
            off += written;
            totalBytes -= written;
        }
    }

    @Override
    public void flush() {
        // no-op
    }

    @Override
    public void handleWantReply(ChannelRequest request, MessageConnection<Message> connection) {
        if (request.wantReply) {
            sendQuietly(new ChannelSuccessMessage());
        }
    }

    @Override
    public void handleOpenFailure(ChannelOpenFailure failure, MessageConnection<Message> connection) {
        sendQuietly(new OpenFailureMessage(failure.senderChannel, OpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE,
                MESSAGES[6], MESSAGES[9]));
    }

    @Override
    public void handleWindowAdjust(WindowAdjustMessage message, MessageConnection<Message> connection) {
        remoteWindow.expand(message.bytesToAdd);
    }

    @Override
    public void handleData(ChannelDataMessage message, MessageConnection<Message> connection) {
        windowLock.lock();
        try {
            if (localWindow.available() > 0) {
                inputBuffer.add(message.data);
                localWindow.consume(message.length);
            }
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void handleExtendedData(ExtendedChannelDataMessage message, MessageConnection<Message> connection) {
        if (message.dataType != ExtendedDataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }
        windowLock.lock();
        try {
            if (localWindow.available() > 0) {
                extendedBuffer.add(message.data);
                localWindow.consume(message.data.length);
            }
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void handleEof(ChannelEofMessage message, MessageConnection<Message> connection) {
        inputBuffer.close();
        extendedBuffer.close();
    }

    @Override
    public void handleClose(ChannelCloseMessage message, MessageConnection<Message> connection) {
        closed.set(true);
        inputBuffer.close();
        extendedBuffer.close();
    }

    @Override
    public void handleGlobalRequest(GlobalRequestMessage request, MessageConnection<Message> connection) {
        if (request.wantReply) {
            sendQuietly(new ChannelSignalMessage(request.channel));
        }
    }

    @Override
    public void handleRequestSuccess(ChannelRequestMessage message, MessageConnection<Message> connection) {
        eof = Boolean.TRUE;
    }

    @Override
    public void handleRequestFailure(ChannelSignalMessage message, MessageConnection<Message> connection) {
        eof = Boolean.FALSE;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    protected int readFrom(ChannelBuffer buffer, byte[] b, int off, int len) throws ConnectionException {
        try {
            while (buffer.isEmpty() && !buffer.isClosed()) {
                readLock.lock();
                try {
                    if (buffer.isEmpty() && !buffer.isClosed()) {
                        readAndDispatch();
                    }
                } finally {
                    readLock.unlock();
                }
            }
            final int read = buffer.read(b, off, len);
            adjustWindow();
            return read;
        } catch (Exception e) {
            return handleReadError(e);
        }
    }

    protected int readAvailable(byte[] b, int off, int len) throws ConnectionException {
        while (remoteWindow.available() == 0) {
            checkNotClosed();
            if (readLock.tryLock()) {
                try {
                    if (remoteWindow.available() == 0) {
                        if (!closed.get()) {
                            readAndDispatch();
                        }
                    }
                } finally {
                    readLock.unlock();
                }
            }
        }
        checkNotClosed();

        final int bytesAvailable = Math.min(bufferSize, (int) Math.min(remoteWindow.available(), len));
        send(new ChannelDataMessage(remoteChannel, b, off, bytesAvailable));
        remoteWindow.consume(bytesAvailable);
        return bytesAvailable;
    }

    protected void adjustWindow() throws ConnectionException {
        windowLock.lock();
        try {
            if (localWindow.available() > windowThreshold) {
                return;
            }
            final long bytesRead = inputBuffer.size() + extendedBuffer.size();
            final long windowAdjustSize = localWindow.consumed() - bytesRead;
            if (windowAdjustSize > 0) {
                send(new WindowAdjustMessage(remoteChannel, windowAdjustSize));
                localWindow.expand(windowAdjustSize);
            }
        } finally {
            windowLock.unlock();
        }
    }

    protected int handleReadError(Exception exception) throws ConnectionException {
        if (closed.get()) {
            return -1;
        }
        throw ConnectionException.wrap(exception);
    }

    protected void resetState(boolean wantReply) throws ConnectionException {
        if (wantReply) {
            waitForReply();
            checkReplyState();
            eof = null;
        }
    }

    protected void waitForReply() throws ConnectionException {
        eof = null;
        while (eof == null) {
            readLock.lock();
            try {
                readAndDispatch();
            } finally {
                readLock.unlock();
            }
        }
    }

    protected void drainUntilClosed() {
        try {
            while (!closed.get()) {
                readLock.lock();
                try {
                    readAndDispatch();
                } finally {
                    readLock.unlock();
                }
            }
        } catch (Exception t) {
            logFine(t);
        }
    }

    protected void checkNotClosed() throws ConnectionException {
        if (closed.get()) {
            throw new ConnectionException(MESSAGES[2]);
        }
    }

    protected void checkReplyState() throws ConnectionException {
        if (eof == null || eof) {
            return;
        }
        throw new ConnectionException(MESSAGES[10]);
    }

    protected void send(Message message) throws ConnectionException {
        connection.write(message);
    }

    protected void sendQuietly(Message message) {
        try {
            send(message);
        } catch (Exception t) {
            logWarning(t);
        }
    }

    protected void readAndDispatch() throws ConnectionException {
        final Message read = connection.read();
        try {
            read.dispatch(this, connection);
        } catch (Exception e) {
            logUnhandled(read);
        }
    }

    protected void logWarning(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, MESSAGES[5], t);
        }
    }

    protected void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[4], localAddress(), remoteAddress(), message));
        }
    }

    private void logFine(Throwable t) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, MESSAGES[3], t);
        }
    }
}
