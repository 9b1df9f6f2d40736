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
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection$ConnectionClosedException;
import com.elrorio.util.net.connection.Connection$ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;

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

    protected static final Time WRITE_ALLOWED_TIMEOUT = Time.millis(1L);

    protected final MessageConnection<Message> connection;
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

    public Channel(final MessageConnection<Message> connection,
                   final int localId,
                   final int remoteId,
                   final long localWindowSize,
                   final int localMaxPacketSize,
                   final long remoteWindowSize,
                   final int remoteMaxPacketSize) {
        FtpEventListener.checkNotNull(connection);
        this.connection = connection;

        this.localId = localId;
        this.remoteId = remoteId;

        localWindow = new Window(localWindowSize);
        localWindowMinSize = localWindowSize / 3;

        FtpEventListener.checkMinimum(localMaxPacketSize, 0L, strings[7]);
        this.localMaxPacketSize = localMaxPacketSize;

        remoteWindow = new Window(remoteWindowSize);

        FtpEventListener.checkMinimum(remoteMaxPacketSize, 0L, strings[6]);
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

    public MessageConnection<Message> connection() {
        return connection;
    }

    @Override
    public void handle(final SshMsgChannelWindowAdjust message, final MessageConnection<Message> connection) {
        writer.adjustWindow(message.bytesToAdd);
    }

    @Override
    public void handle(final SshMsgChannelData message, final MessageConnection<Message> connection) {
        raiseDataEvent(message);

        localWindow.decrease(message.length);

        adjustLocalWindow();
    }

    @Override
    public void handle(final SshMsgChannelExtendedData message, final MessageConnection<Message> connection) {
        // extended data is ignored
    }

    @Override
    public void handle(final SshMsgChannelEof message, final MessageConnection<Message> connection) {
        raiseEofEvent();
    }

    @Override
    public void handle(final SshMsgChannelClose message, final MessageConnection<Message> connection) {
        close();
    }

    public void sendRequestSuccess(final boolean wantReply) {
        if (wantReply) {
            Message m = new SshMsgChannelSuccess(remoteId);
            send(m);
        }
    }

    public void sendRequestFailure(final boolean wantReply) {
        if (wantReply) {
            Message m = new SshMsgChannelFailure(remoteId);
            send(m);
        }
    }

    public void bind(final Channel$Listener listener) {
        FtpEventListener.checkNotNull(listener);
        this.listeners.add(listener);
    }

    public void unbind(final Channel$Listener listener) {
        listeners.remove(listener);
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;

        Message msg = new SshMsgChannelClose(remoteId);
        send(msg);

        raiseClosedEvent();
        writer.close();
    }

    public boolean closed() {
        return closed;
    }

    public void write(final byte[] buffer, final int offset, final int length) throws Connection$ConnectionException {
        write(buffer, offset, length, false);
    }

    public void writeStderr(final byte[] buffer, final int offset, final int length) throws Connection$ConnectionException {
        write(buffer, offset, length, true);
    }

    public void eof() {
        Message msg = new SshMsgChannelEof(remoteId);
        send(msg);
    }

    public void blockingWrite() {
        if (writer instanceof Channel$NonBlockingWriter) {
            writer = new Channel$BlockingWriter(this);
        }
    }

    protected void write(final byte[] buffer, int offset, int length, final boolean extended) throws Connection$ConnectionException {
        while (length > 0 && !closed) {
            int bytesWritten = writer.write(buffer, offset, length, extended);
            offset += bytesWritten;
            length -= bytesWritten;
        }

        if (closed) {
            throw new Connection$ConnectionClosedException();
        }
    }

    protected void adjustLocalWindow() {
        long bytesToAdd = localWindow.size();

        // send a window adjust only once the local window has shrunk to its minimum size
        if (bytesToAdd > localWindowMinSize) {
            return;
        }

        bytesToAdd = localWindow.space();
        Message msg = new SshMsgChannelWindowAdjust(remoteId, bytesToAdd);
        send(msg);
        localWindow.increase(bytesToAdd);
    }

    protected void send(final Message message) {
        try {
            connection.write(message);
        } catch (Exception e) {
            logErrorSendingMessage(e);
        }
    }

    protected void sendData(final byte[] buffer, final int offset, final int length, final boolean extended) throws Connection$ConnectionException {
        if (extended) {
            connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, buffer, offset, length));
        } else {
            connection.write(new SshMsgChannelData(remoteId, buffer, offset, length));
        }
        remoteWindow.decrease(length);
    }

    protected int nextDataPacketSize(final int max) {
        return Math.min(remoteMaxPacketSize, (int) Math.min(remoteWindow.size(), max));
    }

    protected void raiseDataEvent(final SshMsgChannelData message) {
        for (Channel$Listener each : listeners) {
            each.onData(this, message.data);
        }
    }

    protected void raiseEofEvent() {
        for (Channel$Listener each : listeners) {
            each.onEof(this);
        }
    }

    protected void raiseClosedEvent() {
        for (Channel$Listener each : listeners) {
            each.onClosed(this);
        }
    }

    protected void logErrorSendingMessage(final Throwable t) {
        if (!logger.isLoggable(Level.WARNING)) return;
        logger.log(Level.WARNING, strings[4], t);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[3]).append(localId);
        builder.append(strings[1]).append(remoteId);
        builder.append(strings[2]).append(localWindow);
        builder.append(strings[8]).append(localWindowMinSize);
        builder.append(strings[11]).append(localMaxPacketSize);
        builder.append(strings[12]).append(remoteWindow);
        builder.append(strings[9]).append(remoteMaxPacketSize);
        builder.append(strings[5]).append(writer);
        builder.append(strings[10]).append(closed);
        builder.append('}');
        return builder.toString();
    }


    private static final String[] strings;

    // decodes the string table from two length-prefixed blocks
    static {
        String[] s = new String[13];
        int used = 0;
        String v = "";
        int vLength = v.length();
        int counter = -1;
        char vChar = 19;
        while (true) {
            counter++;
            String rs = v.substring(counter, counter + vChar);
            char[] rsChars = rs.toCharArray();
            int rsCharsLength = rsChars.length;
            for (int j = 0; j < rsCharsLength; j++) {
                int c = rsChars[j];
                int m;
                switch (j % 7) {
                    case 0:
                        m = 17;
                        break;
                    case 1:
                        m = 7;
                        break;
                    case 2:
                        m = 109;
                        break;
                    case 3:
                        m = 124;
                        break;
                    case 4:
                        m = 44;
                        break;
                    case 5:
                        m = 117;
                        break;
                    default:
                        m = 76;
                        break;
                }
                rsChars[j] = (char) (c ^ (9 ^ m));
            }
            s[used++] = new String(rsChars).intern();
            counter += vChar;
            if (counter < vLength) {
                vChar = v.charAt(counter);
            } else {
                break;
            }
        }
        v = "";
        vLength = v.length();
        counter = -1;
        vChar = 21;
        while (true) {
            counter++;
            String rs = v.substring(counter, counter + vChar);
            char[] rsChars = rs.toCharArray();
            int rsCharsLength = rsChars.length;
            for (int j = 0; j < rsCharsLength; j++) {
                int c = rsChars[j];
                int m;
                switch (j % 7) {
                    case 0:
                        m = 17;
                        break;
                    case 1:
                        m = 7;
                        break;
                    case 2:
                        m = 109;
                        break;
                    case 3:
                        m = 124;
                        break;
                    case 4:
                        m = 44;
                        break;
                    case 5:
                        m = 117;
                        break;
                    default:
                        m = 76;
                        break;
                }
                rsChars[j] = (char) (c ^ (22 ^ m));
            }
            s[used++] = new String(rsChars).intern();
            counter += vChar;
            if (counter < vLength) {
                vChar = v.charAt(counter);
            } else {
                break;
            }
        }
        strings = s;
    }

}
