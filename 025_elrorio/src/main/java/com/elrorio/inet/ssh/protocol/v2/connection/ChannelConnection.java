package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection implements SyncRawConnection,
        SshMsgGlobalRequestUnknown.Handler,
        SshMsgChannelOpenUnknown.Handler,
        SshMsgChannelWindowAdjust.Handler,
        SshMsgChannelData.Handler,
        SshMsgChannelExtendedData.Handler,
        SshMsgChannelEof.Handler,
        SshMsgChannelClose.Handler,
        SshMsgChannelRequestUnknown.Handler,
        SshMsgChannelSuccess.Handler,
        SshMsgChannelFailure.Handler {

    protected final SyncMessageConnection<Message> base;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final boolean closeConfirmationRequired;
    protected final byte[] oneByteReadingBuffer;
    protected final ReadingBuffer readingBuffer;
    protected final ReadingBuffer stderrReadingBuffer;
    protected final byte[] oneByteWritingBuffer;
    protected final Lock receiveLock;
    protected final Lock localWindowLock;
    protected final Logger logger;
    protected final AtomicBoolean closed;
    protected final AtomicBoolean closeRequested;
    protected Boolean requestSuccess;
    private static final String[] messageTexts;

    static {
        String[] texts = new String[11];
        int count = decodeTexts("", '\u0016', 116, texts, 0);
        decodeTexts("", ' ', 6, texts, count);
        messageTexts = texts;
    }

    // Encoded data is a sequence of chunks, each preceded by its length char (the first length is passed separately).
    private static int decodeTexts(String encoded, int firstLength, int seed, String[] target, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decodeText(encoded.substring(index, index + length), seed);
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
        }
    }

    private static String decodeText(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 68;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ key));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public ChannelConnection(SyncMessageConnection<Message> base, int localId, int remoteId, long localWindowInitialSize, int localMaxPacketSize, long remoteWindowInitialSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
        Parameters.assertNotNull(base);
        this.base = base;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localWindowInitialSize);
        this.localWindowMinSize = localWindowInitialSize / 3;
        Parameters.assertGreater(localMaxPacketSize, 0L, messageTexts[9]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteWindowInitialSize);
        Parameters.assertGreater(remoteMaxPacketSize, 0L, messageTexts[1]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.closeConfirmationRequired = closeConfirmationRequired;
        this.oneByteReadingBuffer = new byte[1];
        this.readingBuffer = new ReadingBuffer();
        this.stderrReadingBuffer = new ReadingBuffer();
        this.oneByteWritingBuffer = new byte[1];
        this.receiveLock = new ReentrantLock();
        this.localWindowLock = new ReentrantLock();
        this.closed = new AtomicBoolean(false);
        this.closeRequested = new AtomicBoolean(false);
        this.logger = Logger.getLogger(messageTexts[7]);
    }

    @Override
    public long creationTime() {
        return base.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return base.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return base.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return base.attributes();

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
        sendSafe(new SshMsgChannelEof(remoteId));
        sendSafe(new SshMsgChannelClose(remoteId));
        if (closeConfirmationRequired) {
            awaitCloseConfirmation();
        }
        closed.set(true);
    }

    @Override
    public int read() throws ConnectionException {
        int i = read(oneByteReadingBuffer, 0, 1);
        return i != -1 ? oneByteReadingBuffer[0] & 0xFF : i;
    }

    @Override
    public int read(byte[] buf, int offset, int length) throws ConnectionException {
        return readBuffer(readingBuffer, buf, offset, length);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readStderr(byte[] buf, int offset, int length) throws ConnectionException {
        return readBuffer(stderrReadingBuffer, buf, offset, length);
    }

    @Override
    public void write(byte oneByte) throws ConnectionException {
        oneByteWritingBuffer[0] = oneByte;
        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buf, int offset, int length) throws ConnectionException {
        while (length > 0) {
            int bytesSent = sendData(buf, offset, length);
            offset += bytesSent;
            length -= bytesSent;
        }
    }

    @Override
    public void flush() {
        // do nothing by default, override if needed
    }

    //------------------------- Message handlers ------------------------------

    @Override
    public void handle(SshMsgGlobalRequestUnknown msg, MessageConnection<Message> connection) {
        if (msg.wantReply) {
            sendSafe(new SshMsgRequestFailure());
        }
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msg, MessageConnection<Message> connection) {
        sendSafe(new SshMsgChannelOpenFailure(msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, messageTexts[8], messageTexts[10]));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msg, MessageConnection<Message> connection) {
        remoteWindow.increase(msg.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData msg, MessageConnection<Message> connection) {
        localWindowLock.lock();
        try {
            if (localWindow.size() > 0) {
                readingBuffer.put(msg.data);
                localWindow.decrease(msg.length);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msg, MessageConnection<Message> connection) {
        if (msg.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }

        localWindowLock.lock();
        try {
            if (localWindow.size() > 0) {
                stderrReadingBuffer.put(msg.data);
                localWindow.decrease(msg.data.length);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelEof msg, MessageConnection<Message> connection) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose msg, MessageConnection<Message> connection) {
        closed.set(true);
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msg, MessageConnection<Message> connection) {
        if (msg.wantReply) {
            sendSafe(new SshMsgChannelFailure(msg.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess msg, MessageConnection<Message> connection) {
        requestSuccess = true;
    }

    @Override
    public void handle(SshMsgChannelFailure msg, MessageConnection<Message> connection) {
        requestSuccess = false;
    }

    //-----------------------------------------------------------------------------

    @Override
    public String toString() {
        return base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] buf, int offset, int length) throws ConnectionException {
        try {
            while (buffer.empty() && !buffer.closed()) {
                receiveLock.lock();
                try {
                    if (buffer.empty() && !buffer.closed()) {
                        receive();
                    }
                } finally {
                    receiveLock.unlock();
                }
            }
            int bytesRead = buffer.read(buf, offset, length);
            adjustLocalWindow();
            return bytesRead;
        } catch (Exception e) {
            return processReadingError(e);
        }
    }

    protected int sendData(byte[] buf, int offset, int length) throws ConnectionException {
        while (remoteWindow.size() == 0 && !closed.get()) {
            if (receiveLock.tryLock()) {
                try {
                    if (remoteWindow.size() == 0 && !closed.get()) {
                        receive();
                    }
                } finally {
                    receiveLock.unlock();
                }
            }
        }
        assertNotClosed();
        int bytesToSend = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
        send(new SshMsgChannelData(remoteId, buf, offset, bytesToSend));
        remoteWindow.decrease(bytesToSend);
        return bytesToSend;
    }

    protected void adjustLocalWindow() throws ConnectionException {
        localWindowLock.lock();
        try {
            if (localWindow.size() > localWindowMinSize) {
                return;
            }
            int bufferedBytesNumber = readingBuffer.available() + stderrReadingBuffer.available();
            long bytesToAdd = localWindow.space() - bufferedBytesNumber;
            if (bytesToAdd > 0) {
                send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
                localWindow.increase(bytesToAdd);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    protected int processReadingError(Exception e) throws ConnectionException {
        if (closed.get()) {
            return -1;
        }
        throw ConnectionException.wrap(e);
    }

    protected void processRequestResult(boolean wait) throws ConnectionException {
        if (wait) {
            awaitRequestResult();
            assertRequestSuccess();
            requestSuccess = null;
        }
    }

    protected void awaitRequestResult() throws ConnectionException {
        requestSuccess = null;
        while (requestSuccess == null) {
            receiveLock.lock();
            try {
                receive();
            } finally {
                receiveLock.unlock();
            }
        }
    }

    protected void awaitCloseConfirmation() {
        try {
            while (!closed.get()) {
                receiveLock.lock();
                try {
                    receive();
                } finally {
                    receiveLock.unlock();
                }
            }
        } catch (Exception e) {
            logDebugException(e);
        }
    }

    protected void assertNotClosed() throws ConnectionException {
        if (closed.get()) {
            throw new ConnectionException(messageTexts[6]);
        }
    }

    protected void assertRequestSuccess() throws ConnectionException {
        if (requestSuccess == null || requestSuccess) {
            return;
        }
        throw new ConnectionException(messageTexts[4]);
    }

    protected void send(Message message) throws ConnectionException {
        base.write(message);
    }

    protected void sendSafe(Message message) {
        try {
            send(message);
        } catch (Exception e) {
            logErrorSendMessage(e);
        }
    }

    protected void receive() throws ConnectionException {
        Message message = base.read();
        try {
            message.accept(this, base);
        } catch (Exception e) {
            logUnsupportedMessage(message);
        }
    }

    protected void logErrorSendMessage(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messageTexts[2], e);
        }
    }

    protected void logUnsupportedMessage(Message msg) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageTexts[5], localAddress(), remoteAddress(), msg));
        }
    }

    private void logDebugException(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messageTexts[0], e);
        }
    }
}
