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
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.Preconditions;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Raw connection over a single SSH channel. Handles the channel messages
 * received from the base message connection and maintains the local and
 * remote flow-control windows.
 */
public class ChannelConnection implements SyncRawConnection
    , SshMsgGlobalRequestUnknown.Handler
    , SshMsgChannelOpenUnknown.Handler
    , SshMsgChannelWindowAdjust.Handler
    , SshMsgChannelData.Handler
    , SshMsgChannelExtendedData.Handler
    , SshMsgChannelEof.Handler
    , SshMsgChannelClose.Handler
    , SshMsgChannelRequestUnknown.Handler
    , SshMsgChannelSuccess.Handler
    , SshMsgChannelFailure.Handler {

    private final static String unknownChannelTypeMessage = "";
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
    protected Boolean requestSuccess;
    protected volatile boolean closed;

    public ChannelConnection(SyncMessageConnection<Message> connection, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
        Preconditions.checkNotNull(connection);
        base = connection;
        this.localId = localId;
        this.remoteId = remoteId;
        localWindow = new Window(localWindowSize);
        localWindowMinSize = localWindowSize / 3L;
        Preconditions.checkAtLeast(localMaxPacketSize, 0L, "");
        this.localMaxPacketSize = localMaxPacketSize;
        remoteWindow = new Window(remoteWindowSize);
        Preconditions.checkAtLeast(remoteMaxPacketSize, 0L, "");
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.closeConfirmationRequired = closeConfirmationRequired;
        oneByteReadingBuffer = new byte[1];
        readingBuffer = new ReadingBuffer();
        stderrReadingBuffer = new ReadingBuffer();
        oneByteWritingBuffer = new byte[1];
        receiveLock = new ReentrantLock();
        localWindowLock = new ReentrantLock();
        logger = Logger.getLogger("");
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
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        sendSafe(new SshMsgChannelEof(remoteId));
        sendSafe(new SshMsgChannelClose(remoteId));
        if (closeConfirmationRequired) {
            awaitCloseConfirmation();
        }
        closed = true;
    }

    @Override
    public int read() throws ConnectionException {
        int read = read(oneByteReadingBuffer, 0, 1);
        return read == -1 ? read : oneByteReadingBuffer[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws ConnectionException {
        return readBuffer(readingBuffer, buffer, offset, length);
    }

    public int readStderr(byte[] buffer, int offset, int length) throws ConnectionException {
        return readBuffer(stderrReadingBuffer, buffer, offset, length);
    }

    @Override
    public void write(byte b) throws ConnectionException {
        oneByteWritingBuffer[0] = b;
        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws ConnectionException {
        while (length > 0) {
            int sent = sendData(buffer, offset, length);
            offset += sent;
            length -= sent;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> connection) {
        if (message.wantReply) {
            sendSafe(new SshMsgRequestFailure());
        }
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown message, MessageConnection<Message> connection) {
        sendSafe(new SshMsgChannelOpenFailure(message.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, "", unknownChannelTypeMessage));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust message, MessageConnection<Message> connection) {
        remoteWindow.increase(message.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData message, MessageConnection<Message> connection) {
        localWindowLock.lock();
        try {
            if (localWindow.size() <= 0) {
                return;
            }
            readingBuffer.put(message.data);
            localWindow.decrease(message.data.length);
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, MessageConnection<Message> connection) {
        if (message.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }
        localWindowLock.lock();
        try {
            if (localWindow.size() <= 0) {
                return;
            }
            stderrReadingBuffer.put(message.data);
            localWindow.decrease(message.data.length);
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelEof message, MessageConnection<Message> connection) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose message, MessageConnection<Message> connection) {
        closed = true;
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown message, MessageConnection<Message> connection) {
        if (message.wantReply) {
            sendSafe(new SshMsgChannelFailure(message.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess message, MessageConnection<Message> connection) {
        requestSuccess = true;
    }

    @Override
    public void handle(SshMsgChannelFailure message, MessageConnection<Message> connection) {
        requestSuccess = false;
    }

    @Override
    public String toString() {
        return base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] arr, int offset, int length) throws ConnectionException {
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
            int count = buffer.read(arr, offset, length);
            adjustLocalWindow();
            return count;
        } catch (Exception e) {
            return processReadingError(e);
        }
    }

    protected int sendData(byte[] data, int offset, int length) throws ConnectionException {
        while (remoteWindow.size() == 0 && !closed) {
            receiveLock.lock();
            try {
                if (remoteWindow.size() == 0 && !closed) {
                    receive();
                }
            } finally {
                receiveLock.unlock();
            }
        }
        assertNotClosed();
        int sent = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
        send(new SshMsgChannelData(remoteId, data, offset, sent));
        remoteWindow.decrease(sent);
        return sent;
    }

    protected void adjustLocalWindow() throws ConnectionException {
        localWindowLock.lock();
        try {
            if (localWindow.size() > localWindowMinSize) {
                return;
            }
            int pending = readingBuffer.available() + stderrReadingBuffer.available();
            long delta = localWindow.space() - pending;
            if (delta <= 0) {
                return;
            }
            send(new SshMsgChannelWindowAdjust(remoteId, delta));
            localWindow.increase(delta);
        } finally {
            localWindowLock.unlock();
        }
    }

    protected int processReadingError(Exception e) throws ConnectionException {
        if (closed) {
            return -1;
        }
        throw Connection.ConnectionException.wrap(e);
    }

    protected void processRequestResult(boolean replyNeeded) throws ConnectionException {
        if (replyNeeded) {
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
            while (!closed) {
                receiveLock.lock();
                try {
                    receive();
                } finally {
                    receiveLock.unlock();
                }
            }
        } catch (Exception e) {
            logCloseError(e);
        }
    }

    protected void assertNotClosed() throws ConnectionException {
        if (closed) {
            throw new ConnectionException("");
        }
    }

    protected void assertRequestSuccess() throws ConnectionException {
        if (requestSuccess != null && !requestSuccess) {
            throw new ConnectionException("");
        }
    }

    protected void send(Message msg) throws ConnectionException {
        base.write(msg);
    }

    protected void sendSafe(Message msg) {
        try {
            send(msg);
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
            logger.log(Level.WARNING, "", e);
        }
    }

    protected void logUnsupportedMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format("", localAddress(), remoteAddress(), message));
        }
    }

    private void logCloseError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "", e);
        }
    }
}
