package com.elrorio.inet.mft;

import com.elrorio.inet.AckMessage;
import com.elrorio.inet.ChunkSizeParameter;
import com.elrorio.inet.ChunkWriter;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.Download;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StartParameter;
import com.elrorio.inet.TimeoutParameter;
import com.elrorio.inet.TransferMessage;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class SimpleTransferHandler implements ConnectionHandler, AsyncMessageConnection.Listener<TransferMessage>, Download {
    private final ChunkWriter sink;
    private long nextDeadline;
    final TransferConnectionHandler owner;
    private boolean started;
    private List<StartParameter> handlers;
    private final VirtualFile target;
    private int idleCount;
    private long totalBytes;
    private final AsyncMessageConnection<TransferMessage> connection;
    private Time timeout;
    private int lastSequence;
    private static String sessionTag;
    private boolean finalChunk;
    private int bufferSize;

    static {
        if (getSessionTag() != null) {
            setSessionTag("");
        }
    }

    public SimpleTransferHandler(TransferConnectionHandler owner, AsyncMessageConnection connection, VirtualFile target, ChunkWriter sink, TransferOptions options) {
        this.owner = owner;
        this.connection = connection;
        this.target = target;
        this.sink = sink;
        this.bufferSize = options.getChunkSize(512);
        this.timeout = options.getTimeout(owner.idleTimeout);
        this.handlers = new ArrayList(2);
        this.initHandlers(options);
    }

    public void start() {
        try {
            this.sendOpen();
            this.connection.start(this);
        } catch (Exception e) {
            this.owner.onTransferError(e);
            this.close();
        }

    }

    @Override
    public void close() {
        this.owner.close(this.connection);
    }

    @Override
    public void onMessage(AsyncMessageConnection<TransferMessage> connection, TransferMessage message) {
        this.owner.updateTimeout(connection, message);
        TransferSession session = this.owner.getSession(connection);
        this.owner.sessionFactory.messageReceived(session, message);

        try {
            message.accept(this, connection);
        } catch (Throwable e) {
            this.owner.onMessageError(connection, message, e);
            this.close();
        }

    }

    @Override
    public void onEof(AsyncMessageConnection<TransferMessage> connection) {
    }

    @Override
    public void onError(AsyncMessageConnection<TransferMessage> connection, Throwable error) {
        this.owner.onTransferError(error);
        this.close();
    }

    @Override
    public void onClosed(AsyncMessageConnection<TransferMessage> connection) {
        this.sink.close();
        String tag = getSessionTag();
        TransferSession session = this.owner.getSession(connection);
        if (this.finalChunk) {
            this.owner.sessionFactory.downloadCompleted(session, this.target, this.totalBytes);
            if (tag != null) {
                this.owner.sessionFactory.downloadClosed(session, this.target, this.totalBytes);
            }
        } else {
            this.owner.sessionFactory.downloadClosed(session, this.target, this.totalBytes);
        }

        this.owner.onClose(connection);
        this.owner.onSessionClose(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<TransferMessage> connection) {
        String tag = getSessionTag();
        if (!TimeUtil.isNowAtOrBefore(this.nextDeadline)) {
            ++this.idleCount;
            if (this.idleCount < this.owner.maxSize) {
                this.sendAckIfIdle();
                if (tag == null) {
                    return;
                }
            }

            if (this.finalChunk) {
                this.close();
                if (tag == null) {
                    return;
                }
            }

            this.owner.onTransferError(new Connection.ReadTimeoutException());
            this.close();
        }

    }

    @Override
    public void handleChunk(DataMessage chunk, MessageConnection<TransferMessage> messageConnection) {
        this.started = true;
        if (chunk.sequence == this.lastSequence + 1) {
            try {
                this.reportBytes();
                this.sink.write(chunk.data, chunk.offset, chunk.length);
                this.lastSequence = chunk.sequence;
                this.totalBytes += (long) chunk.length;
                this.idleCount = 0;
                this.sendAck();
                if (chunk.length < this.bufferSize) {
                    this.finalChunk = true;
                }
            } catch (Exception e) {
                this.owner.onTransferError(e);
                this.owner.sendError(e, messageConnection);
                this.close();
            }

        }
    }

    private void initHandlers(TransferOptions options) {
        if (options.getParameter(ChunkSizeParameter.class) != null) {
            this.handlers.add(new ChunkSizeParameter(this.bufferSize));
        }

        if (options.getParameter(TimeoutParameter.class) != null) {
            this.handlers.add(new TimeoutParameter((int) this.timeout.toSeconds()));
        }

    }

    private void sendOpen() {
        String tag = getSessionTag();
        if (this.handlers.isEmpty()) {
            this.owner.sendMessage(new AckMessage(0), this.connection);
            if (tag == null) {
                this.nextDeadline = TimeUtil.fromNow(this.timeout.toMillis());
                return;
            }
        }

        this.owner.sendMessage(new StartMessage(this.handlers), this.connection);
        this.nextDeadline = TimeUtil.fromNow(this.timeout.toMillis());
    }

    private void sendAck() {
        this.owner.sendMessage(new AckMessage(this.lastSequence), this.connection);
        this.nextDeadline = TimeUtil.fromNow(this.timeout.toMillis());
    }

    private void sendAckIfIdle() {
        String tag = getSessionTag();
        if (!this.started) {
            this.sendOpen();
            if (tag == null) {
                return;
            }
        }

        this.sendAck();
    }

    private void reportBytes() throws Exception {
        TransferSession session = this.owner.getSession(this.connection);
        this.owner.sessionFactory.downloadProgress(session, this.totalBytes);
    }

    public static void setSessionTag(String tag) {
        sessionTag = tag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }
}
