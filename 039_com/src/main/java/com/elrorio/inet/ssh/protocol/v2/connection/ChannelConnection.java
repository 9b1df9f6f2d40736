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

    private static final String lastString;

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

    protected Boolean requestSuccess;

    public ChannelConnection(SyncMessageConnection<Message> base, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize, boolean closeConfirmationRequired) {
        Parameters.assertNotNull(base);
        this.base = base;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localWindowSize);
        this.localWindowMinSize = localWindowSize / 3;
        
        boolean isMultiStepLoops = Channel.isMultiStepLoops();
        Parameters.assertGreater(localMaxPacketSize, 0L, strings[5]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteWindowSize);
        Parameters.assertGreater(remoteMaxPacketSize, 0L, strings[6]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.closeConfirmationRequired = closeConfirmationRequired;
        this.oneByteReadingBuffer = new byte[1];
        this.readingBuffer = new ReadingBuffer();
        this.stderrReadingBuffer = new ReadingBuffer();
        this.oneByteWritingBuffer = new byte[1];
        this.receiveLock = new ReentrantLock();
        this.localWindowLock = new ReentrantLock();
        this.closed = new AtomicBoolean(false);
        this.logger = Logger.getLogger(strings[3]);
        
        if (isMultiStepLoops) {
            Parameters.setFlags(new int[5]);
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
        if (closed.getAndSet(true)) {
            return;
        }
        sendSafe(new SshMsgChannelEof(remoteId));
        sendSafe(new SshMsgChannelClose(remoteId));
        if (closeConfirmationRequired) {
            awaitCloseConfirmation();
        }
    }

    @Override
    public int read() throws Connection.ConnectionException {
        int read = read(oneByteReadingBuffer, 0, 1);
        return read == -1 ? read : oneByteReadingBuffer[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        return readBuffer(readingBuffer, buffer, offset, length);
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    public int readStderr(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        return readBuffer(stderrReadingBuffer, buffer, offset, length);
    }

    @Override
    public void write(byte group) throws Connection.ConnectionException {
        oneByteWritingBuffer[0] = group;
        write(oneByteWritingBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        boolean isMultiStepLoops = Channel.isMultiStepLoops();
        while (length > 0) {
            int sent = sendData(buffer, offset, length);
            offset += sent;
            length -= sent;
            if (isMultiStepLoops) {
                break;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown msgGlobalRequestUnknown, MessageConnection<Message> connection) {
        if (msgGlobalRequestUnknown.wantReply) {
            sendSafe(new SshMsgRequestFailure());
        }
    }

    @Override
    public void handle(SshMsgChannelOpenUnknown msgChannelOpenUnknown, MessageConnection<Message> connection) {
        int senderChannel = msgChannelOpenUnknown.senderChannel;
        ChannelOpenFailureReason reason = ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE;
        sendSafe(new SshMsgChannelOpenFailure(senderChannel, reason, strings[0], strings[9]));
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust msgChannelWindowAdjust, MessageConnection<Message> connection) {
        remoteWindow.increase(msgChannelWindowAdjust.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData msgChannelData, MessageConnection<Message> connection) {
        localWindowLock.lock();
        try {
            if (localWindow.size() <= 0) {
                return;
            }
            readingBuffer.put(msgChannelData.data);
            localWindow.decrease(msgChannelData.length);
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelExtendedData msgChannelExtendedData, MessageConnection<Message> connection) {
        if (msgChannelExtendedData.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }
        
        localWindowLock.lock();
        try {
            if (localWindow.size() <= 0) {
                return;
            }
            stderrReadingBuffer.put(msgChannelExtendedData.data);
            localWindow.decrease(msgChannelExtendedData.data.length);
        } finally {
            localWindowLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgChannelEof msgChannelEof, MessageConnection<Message> connection) {
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelClose msgChannelClose, MessageConnection<Message> connection) {
        closed.set(true);
        readingBuffer.close();
        stderrReadingBuffer.close();
    }

    @Override
    public void handle(SshMsgChannelRequestUnknown msgChannelRequestUnknown, MessageConnection<Message> connection) {
        if (msgChannelRequestUnknown.wantReply) {
            sendSafe(new SshMsgChannelFailure(msgChannelRequestUnknown.recipientChannel));
        }
    }

    @Override
    public void handle(SshMsgChannelSuccess msgChannelSuccess, MessageConnection<Message> connection) {
        requestSuccess = true;
    }

    @Override
    public void handle(SshMsgChannelFailure msgChannelFailure, MessageConnection<Message> connection) {
        requestSuccess = false;
    }

    @Override
    public String toString() {
        return base.toString();
    }

    protected int readBuffer(ReadingBuffer buffer, byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        boolean bLoop = Channel.isMultiStepLoops();
        try {
            int read;
            while (true) {
                if (buffer.empty()) { // block while the buffer is empty
                    boolean bufferClosed = buffer.closed();
                    if (bLoop) {
                        read = bufferClosed ? 1 : 0;
                        break;
                    }
                    if (!bufferClosed) { // a closed buffer is read even when empty
                        receiveLock.lock();
                        try {
                            if (buffer.empty() && !buffer.closed()) {
                                receive();
                            }
                        } finally {
                            receiveLock.unlock();
                        }
                        continue;
                    }
                }
                read = buffer.read(bytes, offset, length);
                break;
            }

            adjustLocalWindow();

            return read;
        } catch (Exception exception) {
            return processReadingError(exception);
        }
    }

    protected int sendData(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        boolean continueLoops = Channel.continueLoops();
        int length1;
        computeLength:
        {
            // wait until the remote window has space or the channel is closed
            while (remoteWindow.size() == 0) {
                boolean channelClosed = closed.get();
                if (!continueLoops) {
                    length1 = channelClosed ? 1 : 0;
                    break computeLength;
                }
                if (channelClosed) {
                    break;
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
            }

            assertNotClosed();
            length1 = Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
        }

        send(new SshMsgChannelData(remoteId, bytes, offset, length1));
        remoteWindow.decrease(length1);
        return length1;
    }

    protected void adjustLocalWindow() throws Connection.ConnectionException {
        localWindowLock.lock();
        try {
            if (localWindow.size() > localWindowMinSize) {
                return;
            }
            
            int available = readingBuffer.available() + stderrReadingBuffer.available();
            long size = localWindow.space() - available;
            if (size <= 0) {
                return;
            }
            
            send(new SshMsgChannelWindowAdjust(remoteId, size));
            localWindow.increase(size);
        } finally {
            localWindowLock.unlock();
        }
    }

    protected int processReadingError(Exception exception) throws Connection.ConnectionException {
        if (closed.get()) {
            return -1;
        }
        throw Connection.ConnectionException.wrap(exception);
    }

    protected void processRequestResult(boolean replyRequired) throws Connection.ConnectionException {
        if (replyRequired) {
            awaitRequestResult();
            assertRequestSuccess();
            requestSuccess = null;
        }
    }

    protected void awaitRequestResult() throws Connection.ConnectionException {
        boolean continueLoops = Channel.continueLoops();
        requestSuccess = null;
        
        while (requestSuccess == null) {
            receiveLock.lock();
            try {
                receive();
            } finally {
                receiveLock.unlock();
            }
            
            if (!continueLoops) {
                break;
            }
        }
    }

    protected void awaitCloseConfirmation() {
        boolean continueLoops = Channel.continueLoops();
        try {
            while (!closed.get()) {
                receiveLock.lock();
                try {
                    receive();
                } finally {
                    receiveLock.unlock();
                }
                if (!continueLoops) {
                    return;
                }
            }
        } catch (Exception e) {
            logFineError(e);
        }
    }

    protected void assertNotClosed() throws Connection.ConnectionException {
        if (closed.get()) {
            throw new Connection.ConnectionException(strings[8]);
        }
    }

    protected void assertRequestSuccess() throws Connection.ConnectionException {
        if (requestSuccess == null) {
            return;
        }
        
        if (requestSuccess) {
            return;
        }
        
        throw new Connection.ConnectionException(strings[1]);
    }

    protected void send(Message message) throws Connection.ConnectionException {
        base.write(message);
    }

    protected void sendSafe(Message message) {
        try {
            send(message);
        } catch (Exception e) {
            logErrorSendMessage(e);
        }
    }

    protected void receive() throws Connection.ConnectionException {
        Message message = base.read();
        try {
            message.accept(this, base);
        } catch (Exception e) {
            logUnsupportedMessage(message);
        }
    }

    protected void logErrorSendMessage(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], throwable);
        }
    }

    protected void logUnsupportedMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[4], localAddress(), remoteAddress(), message));
        }
    }

    private void logFineError(Throwable e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[7], e);
        }
    }

    private static final String[] strings;

    static {
        // decodes the string table from two packed, length-prefixed parts
        String[] table = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 25;
        int position = -1;
        int key = 38;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 108;
            secondPart = true;
        }
        strings = table;
        lastString = strings[10];
    }
}
