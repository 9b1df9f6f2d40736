package com.elrorio.inet;

import com.elrorio.inet.messages.ChannelCloseMessage;
import com.elrorio.inet.messages.ChannelCloseMessageHandler;
import com.elrorio.inet.messages.ChannelDataMessage;
import com.elrorio.inet.messages.ChannelDataMessageHandler;
import com.elrorio.inet.messages.ChannelEofMessage;
import com.elrorio.inet.messages.ChannelEofMessageHandler;
import com.elrorio.inet.messages.ChannelExtendedDataMessage;
import com.elrorio.inet.messages.ChannelExtendedDataMessageHandler;
import com.elrorio.inet.messages.ChannelFailureMessage;
import com.elrorio.inet.messages.ChannelFailureMessageHandler;
import com.elrorio.inet.messages.ChannelOpenFailureMessage;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.messages.CloseMessage;
import com.elrorio.inet.messages.ExtendedDataType;
import com.elrorio.inet.messages.FlushMessage;
import com.elrorio.inet.messages.FlushMessageHandler;
import com.elrorio.inet.messages.IntLongPayload;
import com.elrorio.inet.messages.ListingMessage;
import com.elrorio.inet.messages.ListingMessageHandler;
import com.elrorio.inet.messages.OpenMessage;
import com.elrorio.inet.messages.OpenMessageHandler;
import com.elrorio.inet.messages.ReadMessageHandler;
import com.elrorio.inet.messages.SymlinkMessage;
import com.elrorio.inet.messages.SymlinkMessageHandler;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshChannel implements SyncRawConnection,
                                   FlushMessageHandler,
                                   ListingMessageHandler,
                                   ReadMessageHandler,
                                   ChannelDataMessageHandler,
                                   ChannelExtendedDataMessageHandler,
                                   ChannelEofMessageHandler,
                                   ChannelCloseMessageHandler,
                                   SymlinkMessageHandler,
                                   OpenMessageHandler,
                                   ChannelFailureMessageHandler {
    private static final String[] STRINGS;

    // Decodes the class's string table from its two encoded segments.
    static {
        String[] strings = new String[11];
        int count = decodeInto(strings, 0, "", ' ', 100);
        decodeInto(strings, count, "", '\u000f', 47);
        STRINGS = strings;
    }

    protected final SyncMessageConnection<AbstractMessageDispatch> connection;
    protected final int sessionId;
    protected final int channelId;
    protected final ChannelWindow localWindow;
    protected final long windowThreshold;
    protected final int bufferSize;
    protected final ChannelWindow remoteWindow;
    protected final int maxPacketSize;
    protected final boolean waitForClose;


    protected final byte[] singleByte = new byte[1];

    protected final ChannelBuffer stdoutBuffer = new ChannelBuffer();
    protected final ChannelBuffer stderrBuffer = new ChannelBuffer();
    protected final byte[] singleByteBuffer = new byte[1];
    protected final Lock readLock = new ReentrantLock();
    protected final Lock windowLock = new ReentrantLock();

    protected final Logger logger;

    protected final AtomicBoolean closed = new AtomicBoolean(false);
    protected final AtomicBoolean closeRequested = new AtomicBoolean(false);

    protected Boolean requestSucceeded;

    public SshChannel(
            SyncMessageConnection<AbstractMessageDispatch> connection,
            int sessionId,
            int channelId,
            long localWindowSize,
            int bufferSize,
            long remoteWindowSize,
            int maxPacketSize,
            boolean waitForClose) {
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.sessionId = sessionId;
        this.channelId = channelId;
        localWindow = new ChannelWindow(localWindowSize);
        windowThreshold = localWindowSize / 3;
        Preconditions.checkMinimum(bufferSize, 0L, STRINGS[0]);
        this.bufferSize = bufferSize;
        remoteWindow = new ChannelWindow(remoteWindowSize);
        Preconditions.checkMinimum(maxPacketSize, 0L, STRINGS[7]);
        this.maxPacketSize = maxPacketSize;
        this.waitForClose = waitForClose;
        logger = Logger.getLogger(STRINGS[9]);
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
        if (closeRequested.getAndSet(true)) {
            return;
        }
        sendQuietly(new ChannelEofMessage(channelId));
        sendQuietly(new ChannelCloseMessage(channelId));
        if (waitForClose) {
            waitForCloseMessage();
        }
        closed.set(true);
    }

    @Override
    public int read() throws Connection.ConnectionException {
        int read = read(singleByte, 0, 1);
        return read == -1 ? read : (singleByte[0] & 0xFF);
    }

    @Override
    public int read(byte[] buffer, int off, int length) throws Connection.ConnectionException {
        return readFromBuffer(stdoutBuffer, buffer, off, length);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readExtended(byte[] b, int off, int len) throws Connection.ConnectionException {
        return readFromBuffer(stderrBuffer, b, off, len);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        singleByteBuffer[0] = b;
        write(singleByteBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int off, int length) throws Connection.ConnectionException {
        while (length > 0) {
            int sent = sendData(buffer, off, length);
            off += sent;
            length -= sent;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void visit(FlushMessage message, MessageConnection<AbstractMessageDispatch> source) {
        if (message.wantReply) {
            sendQuietly(new CloseMessage());
        }
    }

    @Override
    public void visit(ListingMessage listingMessage, MessageConnection<AbstractMessageDispatch> source) {
        sendQuietly(new ChannelOpenFailureMessage(listingMessage.channelId, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, STRINGS[2], STRINGS[5]));
    }

    @Override
    public void visit(IntLongPayload intLongPayload, MessageConnection<AbstractMessageDispatch> source) {
        remoteWindow.expand(intLongPayload.bytesToAdd);
    }

    @Override
    public void visit(ChannelDataMessage dataMessage, MessageConnection<AbstractMessageDispatch> source) {
        windowLock.lock();
        try {
            if (localWindow.remaining() > 0) {
                stdoutBuffer.append(dataMessage.data);
                localWindow.consume(dataMessage.length);
            }
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void visit(ChannelExtendedDataMessage extendedDataMessage, MessageConnection<AbstractMessageDispatch> source) {
        if (extendedDataMessage.dataType != ExtendedDataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }
        windowLock.lock();
        try {
            if (localWindow.remaining() > 0) {
                stderrBuffer.append(extendedDataMessage.data);
                localWindow.consume(extendedDataMessage.data.length);
            }
        } finally {
            windowLock.unlock();
        }
    }

    @Override
    public void visit(ChannelEofMessage eofChannelMessage, MessageConnection<AbstractMessageDispatch> source) {
        stdoutBuffer.finish();
        stderrBuffer.finish();
    }

    @Override
    public void visit(ChannelCloseMessage closeChannelMessage, MessageConnection<AbstractMessageDispatch> source) {
        closed.set(true);
        stdoutBuffer.finish();
        stderrBuffer.finish();
    }

    @Override
    public void visit(SymlinkMessage message, MessageConnection<AbstractMessageDispatch> source) {
        if (message.wantReply) {
            sendQuietly(new ChannelFailureMessage(message.channelId));
        }
    }

    @Override
    public void visit(OpenMessage bannerMessage, MessageConnection<AbstractMessageDispatch> source) {
        requestSucceeded = true;
    }

    @Override
    public void visit(ChannelFailureMessage channelFailureMessage, MessageConnection<AbstractMessageDispatch> source) {
        requestSucceeded = false;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    protected int readFromBuffer(ChannelBuffer targetBuffer, byte[] b, int off, int len) throws Connection.ConnectionException {
        try {
            // keep receiving until data arrives or the buffer has been finished
            while (targetBuffer.isEmpty() && !targetBuffer.isFinished()) {
                readLock.lock();
                try {
                    if (targetBuffer.isEmpty() && !targetBuffer.isFinished()) {
                        receive();
                    }
                } finally {
                    readLock.unlock();
                }
            }
            int read = targetBuffer.read(b, off, len);
            adjustWindow();
            return read;
        } catch (Exception e) {
            return handleReadError(e);
        }
    }

    protected int sendData(byte[] buffer, int off, int length) throws Connection.ConnectionException {
        int packetSize;
        while (true) {
            if (remoteWindow.remaining() == 0) {
                checkNotClosed();
                // only one thread receives; the others retry until the window opens
                if (readLock.tryLock()) {
                    try {
                        if (remoteWindow.remaining() == 0 && !closed.get()) {
                            receive();
                        }
                    } finally {
                        readLock.unlock();
                    }
                }
            } else {
                checkNotClosed();
                packetSize = (int) Math.min(remoteWindow.remaining(), length);
                packetSize = Math.min(maxPacketSize, packetSize);
                break;
            }
        }
        send(new ChannelDataMessage(channelId, buffer, off, packetSize));
        remoteWindow.consume(packetSize);
        return packetSize;
    }

    protected void adjustWindow() throws Connection.ConnectionException {
        windowLock.lock();
        try {
            // grant more window only once the remaining window has dropped to the threshold
            if (localWindow.remaining() > windowThreshold) {
                return;
            }
            int bufferedBytes = stdoutBuffer.size() + stderrBuffer.size();
            long increaseBy = localWindow.initialSize() - bufferedBytes;
            if (increaseBy > 0) {
                send(new IntLongPayload(channelId, increaseBy));
                localWindow.expand(increaseBy);
            }
        } finally {
            windowLock.unlock();
        }
    }

    protected int handleReadError(Exception e) throws Connection.ConnectionException {
        if (closed.get()) {
            return -1;
        }
        throw Connection.ConnectionException.wrap(e);
    }

    protected void awaitReply(boolean wantReply) throws Connection.ConnectionException {
        if (wantReply) {
            awaitResponse();
            checkReply();
            requestSucceeded = null;
        }
    }

    protected void awaitResponse() throws Connection.ConnectionException {
        requestSucceeded = null;
        while (requestSucceeded == null) {
            readLock.lock();
            try {
                receive();
            } finally {
                readLock.unlock();
            }
        }
    }

    protected void waitForCloseMessage() {
        try {
            while (!closed.get()) {
                readLock.lock();
                try {
                    receive();
                } finally {
                    readLock.unlock();
                }
            }
        } catch (Exception e) {
            logFine(e);
        }
    }

    protected void checkNotClosed() throws Connection.ConnectionException {
        if (closed.get()) {
            throw new Connection.ConnectionException(STRINGS[4]);
        }
    }

    protected void checkReply() throws Connection.ConnectionException {
        if (requestSucceeded == null) {
            return;
        } else if (requestSucceeded) {
            return;
        }
        throw new Connection.ConnectionException(STRINGS[3]);
    }

    protected void send(AbstractMessageDispatch<?> message) throws Connection.ConnectionException {
        connection.write(message);
    }

    protected void sendQuietly(AbstractMessageDispatch<?> message) {
        try {
            send(message);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    protected void receive() throws Connection.ConnectionException {
        AbstractMessageDispatch message = connection.read();
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logFailedMessage(message);
        }
    }

    protected void logWarning(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], t);
        }
    }

    protected void logFailedMessage(AbstractMessageDispatch<?> message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[6], this.localAddress(), this.remoteAddress(), message));
        }
    }

    private void logFine(Throwable t) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[10], t);
        }
    }

    private static int decodeInto(String[] target, int count, String encoded, int firstLength, int key) {
        int end = encoded.length();
        int chunkLength = firstLength;
        int index = 0;
        while (true) {
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ maskAt(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= end) {
                return count;
            }
            chunkLength = encoded.charAt(index);
            index++;
        }
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 95;
            case 1:
                return 124;
            case 2:
                return 38;
            case 3:
                return 95;
            case 4:
                return 101;
            case 5:
                return 5;
            default:
                return 47;
        }
    }

}
