package com.elrorio.inet.mft;

import com.elrorio.inet.AckMessage;
import com.elrorio.inet.ChunkReader;
import com.elrorio.inet.ChunkSizeParameter;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ErrorMessage;
import com.elrorio.inet.OffsetParameter;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StartParameter;
import com.elrorio.inet.TimeoutParameter;
import com.elrorio.inet.TransferException;
import com.elrorio.inet.TransferMessage;
import com.elrorio.inet.TransferOptions;
import com.elrorio.inet.Upload;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class ChunkedTransferHandler implements ConnectionHandler, AsyncMessageConnection.Listener<TransferMessage>, Upload {
    private final AsyncMessageConnection<TransferMessage> connection;
    private final VirtualFile target;
    private final ChunkReader encoder;
    private long nextDeadline;
    final TransferConnectionHandler owner;
    private boolean started;
    private List<StartParameter> handlers;
    private int idleCount;
    private DataMessage message;
    private long bytesSent;
    private int sequence;
    private Time timeout;
    private byte[] buffer;
    private boolean finalChunk;
    private int bufferSize;
    private boolean failed;
    private static final String errorMessage;

    // decodes the error message text
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 53;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 76;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (78 ^ key));
            ++position;
        } while (position < chars.length);

        errorMessage = (new String(chars)).intern();
    }

    public ChunkedTransferHandler(TransferConnectionHandler owner, AsyncMessageConnection connection, VirtualFile target, ChunkReader encoder, TransferOptions options) {
        this.owner = owner;
        String tag = SimpleTransferHandler.getSessionTag();
        this.connection = connection;
        this.target = target;
        this.encoder = encoder;
        this.bufferSize = options.getChunkSize(512);
        this.timeout = options.getTimeout(owner.idleTimeout);
        this.handlers = new ArrayList(3);
        this.initHandlers(options);
        if (Parameters.isSet()) {
            SimpleTransferHandler.setSessionTag("");
        }

    }

    public void start() {
        String tag = SimpleTransferHandler.getSessionTag();
        try {
            if (this.handlers.isEmpty()) {
                this.started = true;
                this.buffer = new byte[this.bufferSize];
                this.readChunk();
                if (tag == null) {
                    this.connection.start(this);
                    return;
                }
            }

            this.sendHandlers();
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
    public void onMessage(AsyncMessageConnection<TransferMessage> connection, TransferMessage received) {
        this.owner.updateTimeout(connection, received);
        TransferSession session = this.owner.getSession(connection);
        this.owner.sessionFactory.messageReceived(session, received);

        try {
            received.accept(this, connection);
        } catch (Throwable e) {
            this.owner.onMessageError(connection, received, e);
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
        this.encoder.close();
        String tag = SimpleTransferHandler.getSessionTag();
        TransferSession session = this.owner.getSession(connection);
        if (this.failed) {
            this.owner.sessionFactory.uploadCompleted(session, this.target, this.bytesSent);
            if (tag != null) {
                this.owner.sessionFactory.uploadClosed(session, this.target, this.bytesSent);
            }
        } else {
            this.owner.sessionFactory.uploadClosed(session, this.target, this.bytesSent);
        }

        this.owner.onClose(connection);
        this.owner.onSessionClose(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<TransferMessage> connection) {
        String tag = SimpleTransferHandler.getSessionTag();
        if (!TimeUtil.isNowAtOrBefore(this.nextDeadline)) {
            ++this.idleCount;
            if (this.idleCount < this.owner.maxSize) {
                this.sendKeepAlive();
                if (tag == null) {
                    return;
                }
            }
            this.owner.onTransferError(new Connection.ReadTimeoutException());
            this.close();
        }

    }

    @Override
    public void handleRequest(AckMessage ack, MessageConnection<TransferMessage> messageConnection) {
        String tag = SimpleTransferHandler.getSessionTag();
        try {
            acknowledge: {
                if (!this.started && ack.sequence == 0) {
                    this.started = true;
                    this.buffer = new byte[this.bufferSize];
                    if (tag == null) {
                        break acknowledge;
                    }
                }

                if (this.started && ack.sequence == this.sequence) {
                    this.bytesSent += (long) this.message.length;
                }
            }

            if (!this.finalChunk) {
                this.readChunk();
                if (tag == null) {
                    return;
                }
            }

            this.failed = true;
            this.close();
        } catch (Exception e) {
            this.owner.onTransferError(e);
            this.close();
        }

    }

    private void initHandlers(TransferOptions options) {
        if (options.getParameter(ChunkSizeParameter.class) != null) {
            this.handlers.add(new ChunkSizeParameter(this.bufferSize));
        }

        if (options.getParameter(TimeoutParameter.class) != null) {
            this.handlers.add(new TimeoutParameter((int) this.timeout.toSeconds()));
        }

        if (options.getParameter(OffsetParameter.class) != null) {
            try {
                this.handlers.add(new OffsetParameter(this.target.getSize()));
            } catch (Exception e) {
                this.owner.onTransferError(e);
            }
        }

    }

    private void sendHandlers() {
        this.owner.sendMessage(new StartMessage(this.handlers), this.connection);
        this.nextDeadline = TimeUtil.fromNow(this.timeout.toMillis());
    }

    private void sendMessage() {
        this.owner.sendMessage(this.message, this.connection);
        this.nextDeadline = TimeUtil.fromNow(this.timeout.toMillis());
    }

    private void readChunk() throws Exception {
        try {
            this.reportProgress();
            int count;
            try {
                count = this.encoder.read(this.buffer);
                this.message = new DataMessage(++this.sequence, this.buffer, 0, count);
            } catch (TransferException e) {
                throw unwrap(e);
            }

            this.idleCount = 0;
            this.sendMessage();
            if (count < this.buffer.length) {
                this.finalChunk = true;
            }
        } catch (TransferException e) {
            this.owner.sendMessage(new ErrorMessage(ErrorCode.UNKNOWN, errorMessage), this.connection);
            throw e;
        }

    }

    private void sendKeepAlive() {
        String tag = SimpleTransferHandler.getSessionTag();
        if (this.started || this.handlers.isEmpty()) {
            this.sendMessage();
            if (tag == null) {
                return;
            }
        }

        this.sendHandlers();
    }

    private void reportProgress() throws Exception {
        TransferSession session = this.owner.getSession(this.connection);
        this.owner.sessionFactory.uploadProgress(session, this.bytesSent);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
