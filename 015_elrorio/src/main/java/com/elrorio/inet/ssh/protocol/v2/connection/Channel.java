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
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.connection.ClosedException;
import com.elrorio.util.transport.connection.MessageHandler;
import com.elrorio.util.transport.connection.TransportException;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel implements
        SshMsgChannelWindowAdjust$Handler,
        SshMsgChannelData$Handler,
        SshMsgChannelExtendedData$Handler,
        SshMsgChannelEof$Handler,
        SshMsgChannelClose$Handler {
    protected final MessageHandler<Message> connection;
    protected final int localId;
    protected final int remoteId;
    protected final Window localWindow;
    protected final long localWindowMinSize;
    protected final int localMaxPacketSize;
    protected final Window remoteWindow;
    protected final int remoteMaxPacketSize;
    protected final Set<Channel$Listener> listeners;

    protected final Logger logger;
    protected volatile boolean closed;

    protected Channel$Writer writer;

    public Channel(final MessageHandler<Message> connection, final int localId, final int remoteId,
            final long localWindowSize, final int localMaxPacketSize, final long remoteWindowSize, final int remoteMaxPacketSize) {
        Preconditions.checkNotNull(connection);

        this.connection = connection;

        this.localId = localId;
        this.remoteId = remoteId;

        localWindow = new Window(localWindowSize);
        localWindowMinSize = localWindowSize / 3L;

        Preconditions.checkGreaterThan(localMaxPacketSize, 0L, strings[1]);
        this.localMaxPacketSize = localMaxPacketSize;

        remoteWindow = new Window(remoteWindowSize);
        Preconditions.checkGreaterThan(remoteMaxPacketSize, 0L, strings[2]);
        this.remoteMaxPacketSize = remoteMaxPacketSize;

        listeners = new LinkedHashSet<Channel$Listener>();
        logger = Logger.getLogger(strings[0]);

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

    public MessageHandler<Message> connection() {
        return connection;
    }

    @Override
    public void handle(final SshMsgChannelWindowAdjust message, final MessageHandler<Message> connection) {
        writer.adjustWindow(message.bytesToAdd);
    }

    @Override
    public void handle(final SshMsgChannelData message, final MessageHandler<Message> connection) {
        raiseDataEvent(message);
        localWindow.decrease(message.length);
        adjustLocalWindow();
    }

    @Override
    public void handle(final SshMsgChannelExtendedData message, final MessageHandler<Message> connection) {
        // do nothing
    }

    @Override
    public void handle(final SshMsgChannelEof message, final MessageHandler<Message> connection) {
        raiseEofEvent();
    }

    @Override
    public void handle(final SshMsgChannelClose message, final MessageHandler<Message> connection) {
        close();
    }

    public void sendRequestSuccess(final boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelSuccess(remoteId));
        }
    }

    public void sendRequestFailure(final boolean wantReply) {
        if (wantReply) {
            send(new SshMsgChannelFailure(remoteId));
        }
    }

    public void bind(final Channel$Listener listener) {
        Preconditions.checkNotNull(listener);

        listeners.add(listener);
    }

    public void unbind(final Channel$Listener listener) {
        listeners.remove(listener);
    }

    public void close() {
        if (!SessionConnection.enabled) {
            // ensure that we are only closed once
            if (closed) {
                return;
            }

            closed = true;
            send(new SshMsgChannelClose(remoteId));

            raiseClosedEvent();
        }
        writer.close();
    }

    public boolean closed() {
        return closed;
    }

    public void write(final byte[] bytes, final int offset, final int length) throws TransportException {
        write(bytes, offset, length, false);
    }

    public void writeStderr(final byte[] bytes, final int offset, final int length) throws TransportException {
        write(bytes, offset, length, true);
    }

    public void eof() {
        send(new SshMsgChannelEof(remoteId));
    }

    public void blockingWrite() {
        if (!SessionConnection.enabled && !(writer instanceof Channel$NonBlockingWriter)) {
            return;
        }

        writer = new Channel$BlockingWriter(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[6]).append(localId);
        sb.append(strings[5]).append(remoteId);
        sb.append(strings[4]).append(localWindow);
        sb.append(strings[9]).append(localWindowMinSize);
        sb.append(strings[7]).append(localMaxPacketSize);
        sb.append(strings[12]).append(remoteWindow);
        sb.append(strings[8]).append(remoteMaxPacketSize);
        sb.append(strings[11]).append(writer);
        sb.append(strings[10]).append(closed);
        sb.append('}');
        return sb.toString();
    }


    protected void write(final byte[] bytes, int offset, int length, final boolean extended) throws TransportException {
        final boolean enabled = SessionConnection.enabled;
        while (!enabled && length > 0 && !closed) {
            final int written = writer.write(bytes, offset, length, extended);

            offset += written;
            length -= written;
        }

        if (closed) {
            throw new ClosedException();
        }
    }

    protected void adjustLocalWindow() {
        // send a window adjust if our window size is below a certain limit
        long increment = localWindow.size();
        if (!SessionConnection.enabled) {
            if (increment > localWindowMinSize) {
                return;
            }
            increment = localWindow.space();
        }

        send(new SshMsgChannelWindowAdjust(remoteId, increment));
        localWindow.increase(increment);
    }

    protected void send(final Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logErrorSendingMessage(e);
        }
    }

    protected void sendData(final byte[] data, final int offset, final int length, final boolean extended) throws TransportException {
        if (extended) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
            if (!SessionConnection.enabled) {
                remoteWindow.decrease(length);
                return;
            }
        }

        connection.write(new SshMsgChannelData(remoteId, data, offset, length));
        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(final int requestedSize) {
        return Math.min(remoteMaxPacketSize, (int)Math.min(remoteWindow.size(), requestedSize));
    }

    protected void raiseDataEvent(final SshMsgChannelData message) {
        final boolean enabled = SessionConnection.enabled;
        for (final Channel$Listener listener : listeners) {
            listener.onData(this, message.data);

            if (enabled) {
                break;
            }
        }
    }

    protected void raiseEofEvent() {
        final boolean enabled = SessionConnection.enabled;
        for (final Channel$Listener listener : listeners) {
            listener.onEof(this);

            if (enabled) {
                break;
            }
        }
    }

    protected void raiseClosedEvent() {
        final boolean enabled = SessionConnection.enabled;
        for (final Channel$Listener listener : listeners) {
            listener.onClosed(this);

            if (enabled) {
                break;
            }
        }
    }

    protected void logErrorSendingMessage(final Throwable throwable) {
        final Level level = Level.WARNING;
        if (SessionConnection.enabled || logger.isLoggable(level)) {
            logger.log(level, strings[3], throwable);
        }
    }

    protected static final Time WRITE_ALLOWED_TIMEOUT;
    private static final String[] strings;
    static {
        // decode the XOR-encoded string table
        String[] decoded = new String[13];
        int i = 0;
        String s = "";
        int counter = -1;
        while (true) {
            int last = counter;
            char[] data = s.toCharArray();
            for (int k = 0; k < data.length; k++) {
                final char key;
                switch (k % 5) {
                case 0: key = 'V';
                break;
                case 1: key = 'Y';
                break;
                case 2: key = 'B';
                break;
                case 3: key = 'o';
                break;
                default: key = 30;
                }
                data[k] = (char)(data[k] ^ key);
            }
            String value = new String(data).intern();
            decoded[i] = value;
            if (last == 11) {
                break;
            }
            i = last + 2;
            s = "";
            counter = last + 1;
        }
        strings = decoded;
        WRITE_ALLOWED_TIMEOUT = Time.millis(1L);
    }
}
