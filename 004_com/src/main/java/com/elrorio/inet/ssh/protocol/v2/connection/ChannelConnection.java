package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ByteSource;
import com.elrorio.MessageReader;
import com.elrorio.Preconditions2;
import com.elrorio.TransportAddress;
import com.elrorio.WrappedIOException2;
import com.elrorio.Writer2;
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

public class ChannelConnection implements ByteSource,
        SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler,
        SshMsgChannelWindowAdjust.Handler, SshMsgChannelData.Handler,
        SshMsgChannelExtendedData.Handler, SshMsgChannelEof.Handler,
        SshMsgChannelClose.Handler, SshMsgChannelRequestUnknown.Handler,
        SshMsgChannelSuccess.Handler, SshMsgChannelFailure.Handler {

    private static final String unknownChannelDescription;

    private static final String[] encodedStrings;

    static {
        String[] strings = new String[9];
        unknownChannelDescription = xorDecode(toChars(""));
        strings[0] = xorDecode(toChars(""));
        strings[1] = xorDecode(toChars(""));
        strings[2] = xorDecode(toChars(""));
        strings[3] = xorDecode(toChars(""));
        strings[4] = xorDecode(toChars(""));
        strings[5] = xorDecode(toChars(""));
        strings[6] = xorDecode(toChars(""));
        strings[7] = xorDecode(toChars(""));
        strings[8] = xorDecode(toChars(""));
        encodedStrings = strings;
    }

    protected final MessageReader<Message> base;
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
    protected Boolean requestSuccess;

    public ChannelConnection(MessageReader<Message> base, int localId, int remoteId, long localWindowSize, int localMaxPacketSize,
                             long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
        boolean breakFlag = Channel.controlFlag;
        Preconditions2.checkNotNull(base);
        this.base = base;
        this.localId = localId;
        this.remoteId = remoteId;
        localWindow = new Window(localWindowSize);
        localWindowMinSize = localWindowSize / 3L;
        Preconditions2.checkGreaterOrEqual(localMaxPacketSize, 0L, encodedStrings[7]);
        this.localMaxPacketSize = localMaxPacketSize;
        remoteWindow = new Window(remoteWindowSize);
        Preconditions2.checkGreaterOrEqual(remoteMaxPacketSize, 0L, encodedStrings[6]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.closeConfirmationRequired = closeConfirmationRequired;
        oneByteReadingBuffer = new byte[1];
        readingBuffer = new ReadingBuffer();
        stderrReadingBuffer = new ReadingBuffer();
        oneByteWritingBuffer = new byte[1];
        receiveLock = new ReentrantLock();
        localWindowLock = new ReentrantLock();
        closed = new AtomicBoolean(false);
        logger = Logger.getLogger(encodedStrings[5]);
        if (breakFlag) {
            com.elrorio.inet.sftp.protocol.messages.Message.toggleFlag = !com.elrorio.inet.sftp.protocol.messages.Message.toggleFlag;
        }
    }

    // Masks a single-character constant before it is XOR-decoded
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String xorDecode(char[] arr) {
        char c;
        char[] cArr = arr;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    c = 4;
                    break;
                case 1:
                    c = '_';
                    break;
                case 2:
                    c = 'y';
                    break;
                case 3:
                    c = 'W';
                    break;
                default:
                    c = 'b';
                    break;
            }
            cArr[i] = (char) (c ^ cArr[i]);
        }
        return new String(cArr).intern();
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
        if (!closed.getAndSet(true)) {
            sendSafe(new SshMsgChannelEof(remoteId));
            sendSafe(new SshMsgChannelClose(remoteId));
            if (closeConfirmationRequired) {
                awaitCloseConfirmation();
            }
        }
    }

    @Override
    public int read() throws WrappedIOException2 {
        int i = -1;
        int read = read(oneByteReadingBuffer, 0, 1);
        if (read != -1) {
            i = oneByteReadingBuffer[0] & 255;
        }
        return i;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws WrappedIOException2 {
        return readBuffer(readingBuffer, buf, off, len);
    }

    public int readStderr(byte[] buf, int off, int len) throws WrappedIOException2 {
        return readBuffer(stderrReadingBuffer, buf, off, len);
    }

    @Override
    public void write(byte b) throws WrappedIOException2 {
        oneByteWritingBuffer[0] = b;
        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws WrappedIOException2 {
        boolean breakFlag = Channel.controlFlag;
        while (len > 0) {
            int sendData = sendData(buf, off, len);
            off += sendData;
            len -= sendData;
            if (breakFlag) {
                break;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown message, Writer2<Message> writer) {
        if (message.wantReply) {
            sendSafe(new SshMsgRequestFailure());
        }
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown message, Writer2<Message> writer) {
        sendSafe(new SshMsgChannelOpenFailure(message.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, encodedStrings[3], unknownChannelDescription));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust message, Writer2<Message> writer) {
        remoteWindow.increase(message.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData message, Writer2<Message> writer) {
        localWindowLock.lock();
        try {
            if (localWindow.size() > 0L) {
                readingBuffer.put(message.data);
                localWindow.decrease(message.length);
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, Writer2<Message> writer) {
        if (message.dataTypeCode == DataType.SSH_EXTENDED_DATA_STDERR.code) {
            localWindowLock.lock();
            try {
                if (localWindow.size() > 0L) {
                    stderrReadingBuffer.put(message.data);
                    localWindow.decrease(message.data.length);
                }
            } finally {
                localWindowLock.unlock();
            }
        }
    }

    @Override
    public void handle(SshMsgChannelEof message, Writer2<Message> writer) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose message, Writer2<Message> writer) {
        closed.set(true);
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown message, Writer2<Message> writer) {
        if (message.wantReply) {
            sendSafe(new SshMsgChannelFailure(message.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess message, Writer2<Message> writer) {
        requestSuccess = true;
    }

    @Override
    public void handle(SshMsgChannelFailure message, Writer2<Message> writer) {
        requestSuccess = false;
    }

    @Override

    public String toString() {
        return base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] outBuffer, int outOffset, int outLength) throws WrappedIOException2 {
        boolean breakFlag = Channel.controlFlag;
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
                if (breakFlag) {
                    break;
                }
            }
            int read = buffer.read(outBuffer, outOffset, outLength);
            adjustLocalWindow();
            return read;
        } catch (Exception e) {
            return processReadingError(e);
        }
    }

    protected int sendData(byte[] buffer, int offset, int length) throws WrappedIOException2 {
        boolean breakFlag = Channel.controlFlag;
        while (remoteWindow.size() == 0L && !closed.get()) {
            if (!receiveLock.tryLock()) {
                continue;
            }
            try {
                if (remoteWindow.size() == 0L && !closed.get()) {
                    receive();
                }
            } finally {
                receiveLock.unlock();
            }
            if (breakFlag) {
                break;
            }
        }
        assertNotClosed();
        int chunkLength = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
        send(new SshMsgChannelData(remoteId, buffer, offset, chunkLength));
        remoteWindow.decrease(chunkLength);
        return chunkLength;
    }

    protected void adjustLocalWindow() throws WrappedIOException2 {
        localWindowLock.lock();
        try {
            if (localWindow.size() <= localWindowMinSize) {
                int adjust = readingBuffer.available() + stderrReadingBuffer.available();
                long bytesToAdd = localWindow.space() - adjust;
                if (bytesToAdd > 0L) {
                    send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
                    localWindow.increase(bytesToAdd);
                }
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    protected int processReadingError(Exception error) throws WrappedIOException2 {
        if (closed.get()) {
            return -1;
        }
        throw WrappedIOException2.wrap(error);
    }

    protected void processRequestResult(boolean wantReply) throws WrappedIOException2 {
        if (wantReply) {
            awaitRequestResult();
            assertRequestSuccess();
            requestSuccess = null;
        }
    }

    protected void awaitRequestResult() throws WrappedIOException2 {
        boolean breakFlag = Channel.controlFlag;
        requestSuccess = null;
        while (requestSuccess == null) {
            receiveLock.lock();
            try {
                receive();
            } finally {
                receiveLock.unlock();
            }
            if (breakFlag) {
                break;
            }
        }
    }

    protected void awaitCloseConfirmation() {
        boolean breakFlag = Channel.controlFlag;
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
            } while (!breakFlag);
        } catch (Exception e) {
            logDebugException(e);
        }
    }

    protected void assertNotClosed() throws WrappedIOException2 {
        if (closed.get()) {
            throw new WrappedIOException2(encodedStrings[4]);
        }
    }

    protected void assertRequestSuccess() throws WrappedIOException2 {
        if (requestSuccess != null && !requestSuccess) {
            throw new WrappedIOException2(encodedStrings[2]);
        }
    }

    protected void send(Message message) throws WrappedIOException2 {
        base.write(message);
    }

    protected void sendSafe(Message message) {
        try {
            send(message);
        } catch (Exception error) {
            logErrorSendMessage(error);
        }
    }

    protected void receive() throws WrappedIOException2 {
        Message message = base.read();
        try {
            message.accept(this, base);
        } catch (Exception createError) {
            logUnsupportedMessage(message);
        }
    }

    protected void logErrorSendMessage(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[1], error);
        }
    }

    protected void logUnsupportedMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[8], new Object[]{localAddress(), remoteAddress(), message}));
        }
    }

    private void logDebugException(Throwable error) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, encodedStrings[0], error);
        }
    }
}
