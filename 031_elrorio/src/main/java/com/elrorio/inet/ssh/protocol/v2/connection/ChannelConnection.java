package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.WrappedIOException2;
import com.elrorio.ByteConnection;
import com.elrorio.MessageConnection;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.TransportAddress;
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

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection
    implements
        ByteConnection,
        SshMsgGlobalRequestUnknown.Handler,
        SshMsgChannelOpenUnknown.Handler,
        SshMsgChannelWindowAdjust.Handler,
        SshMsgChannelData.Handler,
        SshMsgChannelExtendedData.Handler,
        SshMsgChannelEof.Handler,
        SshMsgChannelClose.Handler,
        SshMsgChannelRequestUnknown.Handler,
        SshMsgChannelSuccess.Handler,
        SshMsgChannelFailure.Handler
{

    private static final String openFailureDescription;
    private static final String[] strings = decodeStrings(
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars("")
    );

    static {
        openFailureDescription = decodeString(encodeChars(""));
    }

    protected final Lock receiveLock;
    protected final Lock localWindowLock;
    protected final Logger logger;
    protected final MessageConnection<Message> base;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final AtomicBoolean closed;
    protected final boolean closeConfirmationRequired;
    protected final byte[] oneByteReadingBuffer;
    protected final ReadingBuffer readingBuffer;
    protected final ReadingBuffer stderrReadingBuffer;
    protected final byte[] oneByteWritingBuffer;
    protected Boolean requestSuccess;

    public ChannelConnection(MessageConnection<Message> base, int localId, int remoteId, long localWindowSize,
                             int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize,
                             boolean closeConfirmationRequired) {
        boolean multiFeature = Channel.stopAfterFirst;
        Preconditions.checkNotNull(base);
        this.base = base;

        this.localId = localId;
        this.remoteId = remoteId;

        this.localWindow = new Window(localWindowSize);
        // the local window is refilled once it drops to a third of its initial size
        this.localWindowMinSize = localWindowSize / 3;
        Preconditions.checkAtLeast(localMaxPacketSize, 0L, strings[3]);
        this.localMaxPacketSize = localMaxPacketSize;

        this.remoteWindow = new Window(remoteWindowSize);
        Preconditions.checkAtLeast(remoteMaxPacketSize, 0L, strings[2]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;

        this.closeConfirmationRequired = closeConfirmationRequired;

        this.oneByteReadingBuffer = new byte[1];
        this.readingBuffer = new ReadingBuffer();
        this.stderrReadingBuffer = new ReadingBuffer();

        this.oneByteWritingBuffer = new byte[1];

        this.receiveLock = new ReentrantLock();
        this.localWindowLock = new ReentrantLock();

        this.closed = new AtomicBoolean(false);
        this.logger = Logger.getLogger(strings[1]);
        if (multiFeature) {
            com.elrorio.inet.sftp.protocol.messages.Message.flag =
                !com.elrorio.inet.sftp.protocol.messages.Message.flag;
        }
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
        if (closed.getAndSet(true)) return;

        sendSafe(new SshMsgChannelEof(remoteId));
        sendSafe(new SshMsgChannelClose(remoteId));

        if (closeConfirmationRequired) {
            awaitCloseConfirmation();
        }
    }

    @Override
    public int read() throws WrappedIOException2 {
        int readData = read(oneByteReadingBuffer, 0, 1);
        return readData != -1 ? oneByteReadingBuffer[0] & 0xff : readData;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws WrappedIOException2 {
        return readBuffer(readingBuffer, buffer, offset, length);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readStderr(byte[] buffer, int offset, int length) throws WrappedIOException2 {
        return readBuffer(stderrReadingBuffer, buffer, offset, length);
    }

    @Override
    public void write(byte b) throws WrappedIOException2 {
        oneByteWritingBuffer[0] = b;
        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws WrappedIOException2 {
        boolean multiFeature = Channel.stopAfterFirst;
        while (length > 0) {
            int sentDataLength = sendData(buffer, offset, length);
            offset += sentDataLength;
            length -= sentDataLength;
            if (multiFeature) {
                break;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown msg, MessageWriter<Message> writer) {
        if (msg.wantReply) sendSafe(new SshMsgRequestFailure());
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msg, MessageWriter<Message> writer) {
        SshMsgChannelOpenFailure failureMsg = new SshMsgChannelOpenFailure
            (msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, strings[5],
                openFailureDescription);
        sendSafe(failureMsg);
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msg, MessageWriter<Message> writer) {
        remoteWindow.increase(msg.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData msg, MessageWriter<Message> writer) {
        localWindowLock.lock();
        try {
            if (localWindow.size() > 0 && msg.data.length <= localWindow.size()) {
                readingBuffer.put(msg.data);
                localWindow.decrease(msg.length);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msg, MessageWriter<Message> writer) {
        if (msg.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) return;

        localWindowLock.lock();
        try {
            if (localWindow.size() > 0 && msg.data.length <= localWindow.size()) {
                stderrReadingBuffer.put(msg.data);
                localWindow.decrease(msg.data.length);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelEof msg, MessageWriter<Message> writer) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose msg, MessageWriter<Message> writer) {
        closed.set(true);
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msg, MessageWriter<Message> writer) {
        if (msg.wantReply) {
            sendSafe(new SshMsgChannelFailure(msg.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess msg, MessageWriter<Message> writer) {
        requestSuccess = true;
    }

    @Override
    public void handle(SshMsgChannelFailure msg, MessageWriter<Message> writer) {
        requestSuccess = false;
    }

    @Override
    public String toString() {
        return  base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] readingBuffer, int offset, int length)
        throws WrappedIOException2 {
        boolean multiFeature = Channel.stopAfterFirst;
        try {
            // pump incoming messages until data or end of stream is available
            while (buffer.empty() && !buffer.closed()) {
                receiveLock.lock();
                try {
                    if (buffer.empty() && !buffer.closed()) receive();
                } finally {
                    receiveLock.unlock();
                }
                if (multiFeature) break;
            }
            int readData = buffer.read(readingBuffer, offset, length);
            adjustLocalWindow();
            return readData;
        } catch (Exception e) {
            return processReadingError(e);
        }
    }

    protected int sendData(byte[] buffer, int offset, int length) throws WrappedIOException2 {
        boolean multiFeature = Channel.stopAfterFirst;
        // wait for the remote side to open its window
        while (remoteWindow.size() == 0 && !closed.get()) {
            boolean lockingResult = receiveLock.tryLock();
            if (lockingResult) {
                try {
                    if (remoteWindow.size() == 0 && !closed.get()) receive();
                } finally {
                    receiveLock.unlock();
                }
                if (multiFeature) break;
            }
        }
        assertNotClosed();

        int sentDataLength = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
        send(new SshMsgChannelData(remoteId, buffer, offset, sentDataLength));
        remoteWindow.decrease(sentDataLength);

        return sentDataLength;
    }

    protected void adjustLocalWindow() throws WrappedIOException2 {
        localWindowLock.lock();
        try {

            if (localWindow.size() > localWindowMinSize) return;

            // grow the window by the free space not taken up by unread data
            int loadedDataLength = readingBuffer.available() + stderrReadingBuffer.available();
            long windowAdjustment = localWindow.space() - loadedDataLength;
            if (windowAdjustment > 0) {
                send(new SshMsgChannelWindowAdjust(remoteId, windowAdjustment));
                localWindow.increase(windowAdjustment);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    protected int processReadingError(Exception exception) throws WrappedIOException2 {
        if (closed.get()) {
            return -1;
        }
        throw WrappedIOException2.wrap(exception);
    }

    protected void processRequestResult(boolean wantReply) throws WrappedIOException2 {
        if (wantReply) {
            awaitRequestResult();
            assertRequestSuccess();
            requestSuccess = null;
        }
    }

    protected void awaitRequestResult() throws WrappedIOException2 {
        boolean multiFeature = Channel.stopAfterFirst;
        requestSuccess = null;
        while (requestSuccess == null) {
            receiveLock.lock();
            try {
                receive();
            } finally {
                receiveLock.unlock();
            }
            if (multiFeature) break;
        }
    }

    protected void awaitCloseConfirmation() {
        boolean multiFeature = Channel.stopAfterFirst;
        try {
            do {
                if (closed.get()) {
                    return;
                }
                receiveLock.lock();
                try {
                    receive();
                } finally {
                    receiveLock.unlock();
                }
            } while (!multiFeature);
        } catch (Exception exception) {
            logConfirmationError(exception);
        }
    }

    protected void assertNotClosed() throws WrappedIOException2 {
        if (closed.get()) throw new WrappedIOException2(strings[4]);
    }

    protected void assertRequestSuccess() throws WrappedIOException2 {
        if (requestSuccess != null && !requestSuccess) throw new WrappedIOException2(strings[7]);
    }

    protected void send(Message msg) throws WrappedIOException2 {
        base.write(msg);
    }

    protected void sendSafe(Message msg) {
        try {
            send(msg);
        } catch (Exception exception) {
            logErrorSendMessage(exception);
        }
    }

    protected void receive() throws WrappedIOException2 {
        Message msg = base.read();
        try {
            msg.accept(this, base);
        } catch (Exception exception) {
            logUnsupportedMessage(msg);
        }
    }

    protected void logErrorSendMessage(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], throwable);
        }
    }

    protected void logUnsupportedMessage(Message msg) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[8], localAddress(),
                remoteAddress(), msg));
        }
    }

    private void logConfirmationError(Throwable throwable) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0], throwable);
        }
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 'S';
        }

        return chars;
    }

    private static String[] decodeStrings(char[] ... strs) {
        String[] result = new String[strs.length];

        for (int idx = 0, len=strs.length; idx<len; idx++) {
            result[idx] = decodeString(strs[idx]);
        }

        return result;
    }

    private static String decodeString(char[] chars) {

        for (int idx = 0, len=chars.length; idx<len; idx++) {

            char ch = chars[idx];

            int key;

            switch (idx % 5) {
                case 0: key = '1'; break;

                case 1: key = 0x19; break;

                case 2: key = 'W'; break;

                case 3: key = 'j'; break;

                case 4:
                default: key = 'S';
            }

            ch ^= key;

            chars[idx] = ch;
        }

        return new String(chars).intern();
    }
}
