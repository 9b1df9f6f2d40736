package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust$Handler;
import com.elrorio.util.Time;
import com.elrorio.util.Guard;
import com.elrorio.util.k.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionException;
import com.elrorio.util.net.connection.ConnectionClosedException;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel implements SshMsgChannelWindowAdjust$Handler, SshMsgChannelData$Handler, SshMsgChannelExtendedData$Handler, SshMsgChannelEof$Handler, SshMsgChannelClose$Handler {

    protected static final Time WRITE_ALLOWED_TIMEOUT = Time.millis(1);

    protected final Connection<Message> connection;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final Set<Channel$Listener> listeners;
    protected final Logger logger;

    protected Channel$Writer writer;
    protected volatile boolean closed;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = decodeStrings(strings, 0, "", '\u0011', 126);
        decodeStrings(strings, count, "", '!', 114);
        STRINGS = strings;
    }

    public Channel(Connection<Message> connection, int localId, int remoteId, long localInitialWindowSize, int localMaxPacketSize, long remoteInitialWindowSize, int remoteMaxPacketSize) {
        Guard.checkNotNull(connection);

        this.connection = connection;
        this.localId = localId;
        this.remoteId = remoteId;
        this.localWindow = new Window(localInitialWindowSize);
        this.localWindowMinSize = localInitialWindowSize / 3;
        Guard.checkLowerBound(localMaxPacketSize, 0L, STRINGS[5]);
        this.localMaxPacketSize = localMaxPacketSize;
        this.remoteWindow = new Window(remoteInitialWindowSize);
        Guard.checkLowerBound(remoteMaxPacketSize, 0L, STRINGS[11]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;
        this.listeners = new LinkedHashSet<Channel$Listener>();
        this.logger = Logger.getLogger(STRINGS[7]);

        writer = new Channel$NonBlockingWriter(this);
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

    public Connection<Message> connection() {
        return connection;
    }

    @Override
    public void handle(SshMsgChannelWindowAdjust message, Connection<Message> source) {
        writer.adjustWindow(message.bytesToAdd);
    }

    @Override
    public void handle(SshMsgChannelData message, Connection<Message> source) {
        raiseDataEvent(message);
        localWindow.decrease(message.length);
        adjustLocalWindow();
    }

    @Override
    public void handle(SshMsgChannelExtendedData message, Connection<Message> source) {
        // extended data from the remote side is ignored
    }

    @Override
    public void handle(SshMsgChannelEof message, Connection<Message> source) {
        raiseEofEvent();
    }

    @Override
    public void handle(SshMsgChannelClose message, Connection<Message> source) {
        close();
    }

    public void sendRequestSuccess(boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelSuccess(remoteId));
        }
    }

    public void sendRequestFailure(boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelFailure(remoteId));
        }
    }

    public void bind(Channel$Listener listener) {
        Guard.checkNotNull(listener);
        listeners.add(listener);
    }

    public void unbind(Channel$Listener listener) {
        listeners.remove(listener);
    }

    public void close() {

        if (closed) {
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

    public void write(byte[] bytes, int offset, int length) throws ConnectionException {
        write(bytes, offset, length, false);
    }

    public void writeStderr(byte[] bytes, int offset, int length) throws ConnectionException {
        write(bytes, offset, length, true);
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (writer instanceof Channel$NonBlockingWriter) {
            writer = new Channel$BlockingWriter(this);
        }

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[0]).append(localId).append(STRINGS[6]).append(remoteId).append(STRINGS[10]).append(localWindow).append(STRINGS[9]).append(localWindowMinSize).append(STRINGS[8]).append(localMaxPacketSize).append(STRINGS[2]).append(remoteWindow).append(STRINGS[1]).append(remoteMaxPacketSize).append(STRINGS[3]).append(writer).append(STRINGS[4]).append(closed).append('}');
        return sb.toString();
    }

    protected void write(byte[] bytes, int offset, int length, boolean stderr) throws ConnectionException {
        int written;
        while (length > 0 && !closed) {
            written = writer.write(bytes, offset, length, stderr);
            offset += written;
            length -= written;
        }

        if (closed) {
            throw new ConnectionClosedException();
        }
    }

    protected void adjustLocalWindow() {
        long currentLocalWindowSize = localWindow.size();
        if (currentLocalWindowSize <= localWindowMinSize) {
            long bytesToAdd = localWindow.space();
            send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
            localWindow.increase(bytesToAdd);
        }
    }

    protected void send(Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logErrorSendingMessage(e);
        }
    }

    protected void sendData(byte[] bytes, int offset, int length, boolean extended) throws ConnectionException {
        if (extended) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, bytes, offset, length));
        } else {
            connection.write(new SshMsgChannelData(remoteId, bytes, offset, length));
        }

        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(int length) {
        return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), length));
    }

    protected void raiseDataEvent(SshMsgChannelData message) {
        for (Channel$Listener listener : listeners) {
            listener.onData(this, message.data);
        }
    }

    protected void raiseEofEvent() {
        for (Channel$Listener listener : listeners) {
            listener.onEof(this);
        }
    }

    protected void raiseClosedEvent() {
        for (Channel$Listener listener : listeners) {
            listener.onClosed(this);
        }
    }

    protected void logErrorSendingMessage(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[12], throwable);
        }
    }

    // Decodes length-prefixed, XOR-masked strings into target starting at index; returns the next free index.
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        int length = encoded.length();
        int position = -1;
        int segmentLength = firstLength;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 115;
            case 1:
                return 3;
            case 2:
                return 37;
            case 3:
                return 32;
            case 4:
                return 18;
            case 5:
                return 14;
            default:
                return 111;
        }
    }

}
