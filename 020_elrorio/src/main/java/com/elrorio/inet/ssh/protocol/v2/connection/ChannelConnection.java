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
import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Transport;
import com.elrorio.util.net.connection.StreamConnection;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageSink;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection implements StreamConnection,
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

    private static final String[] strings;
    private static final String sharedTag;

    // decodes the string table: two encoded blocks of length-prefixed parts
    static {
        String[] tmp = new String[11];
        int idx = 0;
        String str = "";
        int length = str.length();
        char partLength = 19;
        int pos = -1;
        int shift = 96;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] c = str.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < c.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                c[i] = (char) (c[i] ^ (shift ^ mask));
            }
            tmp[idx++] = new String(c).intern();
            if ((pos += partLength) < length) {
                partLength = str.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            str = "";
            length = str.length();
            partLength = 22;
            pos = -1;
            shift = 70;
            secondBlock = true;
        }
        strings = tmp;
        sharedTag = strings[10];
    }

    protected final Transport<Message> base;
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

    public ChannelConnection(Transport<Message> baseTransport,
                             int localId,
                             int remoteId,
                             long localWindowSize,
                             int localMaxPacketSize,
                             long remoteWindowSize,
                             int remoteMaxPacketSize,
                             boolean requireConfirmation)
    {
        Checks.checkNotNull(baseTransport);

        base = baseTransport;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localWindowSize);
        localWindowMinSize = localWindowSize / 3;
        Checks.checkGreaterThan(localMaxPacketSize, 0L, strings[2]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteWindowSize);
        Checks.checkGreaterThan(remoteMaxPacketSize, 0L, strings[5]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.closeConfirmationRequired = requireConfirmation;

        oneByteReadingBuffer = new byte[1];
        readingBuffer = new ReadingBuffer();
        stderrReadingBuffer = new ReadingBuffer();
        oneByteWritingBuffer = new byte[1];

        receiveLock = new ReentrantLock();
        localWindowLock = new ReentrantLock();

        closed = new AtomicBoolean(false);
        closeRequested = new AtomicBoolean(false);

        logger = Logger.getLogger(strings[0]);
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
        if (!closeRequested.getAndSet(true)) {
            sendSafe(new SshMsgChannelEof(remoteId));
            sendSafe(new SshMsgChannelClose(remoteId));

            if (closeConfirmationRequired) {
                awaitCloseConfirmation();
            }

            closed.set(true);
        }
    }

    @Override
    public int read() throws ConnectionException {
        int result = read(oneByteReadingBuffer, 0, 1);

        return result == -1 ? -1 : oneByteReadingBuffer[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws ConnectionException {
        return readBuffer(readingBuffer, b, off, len);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readStderr(byte[] b, int off, int len) throws ConnectionException {
        return readBuffer(stderrReadingBuffer, b, off, len);
    }

    @Override
    public void write(byte b) throws ConnectionException {
        oneByteWritingBuffer[0] = b;

        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws ConnectionException {
        int sent;

        while (len > 0) {
            sent = sendData(b, off, len);

            off += sent;
            len -= sent;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown msg, MessageSink<Message> sink) {
        if (msg.wantReply) {
            sendSafe(new SshMsgRequestFailure());
        }
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msg, MessageSink<Message> sink) {
        sendSafe(new SshMsgChannelOpenFailure(msg.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, strings[4], strings[6]));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msg, MessageSink<Message> sink) {
        remoteWindow.increase(msg.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData msg, MessageSink<Message> sink) {
        localWindowLock.lock();
        try {
            if (localWindow.size() > 0) {
                readingBuffer.put(msg.data);

                localWindow.decrease(msg.length);
            } else {
                // no local window space left: data is dropped
            }
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msg, MessageSink<Message> sink) {
        if (msg.dataTypeCode == DataType.SSH_EXTENDED_DATA_STDERR.code) {
            localWindowLock.lock();
            try {
                if (localWindow.size() > 0) {
                    stderrReadingBuffer.put(msg.data);

                    localWindow.decrease(msg.data.length);
                } else {
                    // no local window space left: data is dropped
                }
            } finally {
                localWindowLock.unlock();
            }
        }
    }

    @Override
    public void handle(SshMsgChannelEof msg, MessageSink<Message> sink) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose msg, MessageSink<Message> sink) {
        closed.set(true);

        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msg, MessageSink<Message> sink) {
        if (msg.wantReply) {
            sendSafe(new SshMsgChannelFailure(msg.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess msg, MessageSink<Message> sink) {
        requestSuccess = Boolean.TRUE;
    }

    @Override
    public void handle(SshMsgChannelFailure msg, MessageSink<Message> sink) {
        requestSuccess = Boolean.FALSE;
    }

    @Override
    public String toString() {
        return base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] b, int off, int len) throws ConnectionException {
        try {
            int result;

            while (true) {
                if (buffer.empty()) {
                    if (buffer.closed()) {
                        result = buffer.read(b, off, len);

                        break;
                    }

                    receiveLock.lock();
                    try {
                        if (buffer.empty() && !buffer.closed()) {
                            receive();
                        }
                    } finally {
                        receiveLock.unlock();
                    }
                } else {
                    result = buffer.read(b, off, len);

                    break;
                }
            }

            adjustLocalWindow();

            return result;
        } catch (Exception e) {
            return processReadingError(e);
        }
    }

    protected int sendData(byte[] b, int off, int len) throws ConnectionException {
        int size;

        while (true) {
            if (remoteWindow.size() == 0) {
                if (closed.get()) {
                    assertNotClosed();
                }

                if (receiveLock.tryLock()) {
                    try {
                        if (remoteWindow.size() == 0 && !closed.get()) {
                            receive();
                        }
                    } finally {
                        receiveLock.unlock();
                    }
                }
            } else {
                assertNotClosed();

                size = (int) Math.min(remoteWindow.size(), len);
                size = Math.min(remoteMaxPacketSize, size);

                break;
            }
        }

        send(new SshMsgChannelData(remoteId, b, off, size));

        remoteWindow.decrease(size);

        return size;
    }

    protected void adjustLocalWindow() throws ConnectionException {
        localWindowLock.lock();
        try {
            if (localWindow.size() > localWindowMinSize) {
                return;
            }

            int buffered = readingBuffer.available() + stderrReadingBuffer.available();
            long sizeToAdd = localWindow.space() - buffered;

            if (sizeToAdd > 0) {
                send(new SshMsgChannelWindowAdjust(remoteId, sizeToAdd));

                localWindow.increase(sizeToAdd);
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

    protected void processRequestResult(boolean needConfirmation) throws ConnectionException {
        if (needConfirmation) {
            awaitRequestResult();
            assertRequestSuccess();

            requestSuccess = null;
        }
    }

    protected void awaitRequestResult() throws ConnectionException {
        requestSuccess = null;

        while(requestSuccess == null) {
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
            logFineException(e);
        }
    }

    protected void assertNotClosed() throws ConnectionException {
        if (closed.get()) {
            throw new ConnectionException(strings[8]);
        }
    }

    protected void assertRequestSuccess() throws ConnectionException {
        if (requestSuccess != null && !requestSuccess) {
            throw new ConnectionException(strings[7]);
        }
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
            logger.log(Level.WARNING, strings[9], e);
        }
    }

    protected void logUnsupportedMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], localAddress(), remoteAddress(), message));
        }
    }

    private void logFineException(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[3], e);
        }
    }

}
