package com.elrorio.inet.mft;

import com.elrorio.inet.AckMessage;
import com.elrorio.inet.ByteSource;
import com.elrorio.inet.DataMessage2;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.ErrorMessage3;
import com.elrorio.inet.HeaderMessage;
import com.elrorio.inet.IntHeader;
import com.elrorio.inet.KeyValue;
import com.elrorio.inet.LongHeader;
import com.elrorio.inet.Message4;
import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.ResponseParser;
import com.elrorio.inet.SecondsHeader;
import com.elrorio.inet.Sender;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class SessionHandler3
        implements Shutdownable, AsyncMessageConnection.Listener<Message4>, Sender {

    @Override
    public void shutdown() {
        handler.close(connection);
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message4> connection, Message4 msg) {
        handler.logMessageReceived(connection, msg);
        ClientSession2 session = handler.getOperationContext(connection);
        handler.operationRunner.messageReceived(session, msg);
        try {
            msg.accept(this, connection);
        } catch (Throwable error) {
            handler.logMessageFailed(connection, msg, error);
            shutdown();
        }
    }

    @Override
    public void onEof(AsyncMessageConnection<Message4> connection) {
    }

    @Override
    public void onError(AsyncMessageConnection<Message4> connection, Throwable error) {
        handler.logError(error);
        shutdown();
    }

    @Override
    public void onClosed(AsyncMessageConnection<Message4> connection) {
        session.close();
        int flag = TransferConnectionListener.getDefaultFlag();
        ClientSession2 session = handler.getOperationContext(connection);
        if (closing) {
            handler.operationRunner.transferCompleted(session, file, bytesSent);
            if (flag != 0) {
                handler.operationRunner.transferClosed(session, file, bytesSent);
            }
        } else {
            handler.operationRunner.transferClosed(session, file, bytesSent);
        }
        handler.logConnectionClosed(connection);
        handler.removeTransfer(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message4> connection) {
        int flag = TransferConnectionListener.getSecondaryFlag();
        if (!Clock.isDue(deadline)) {
            if (++idleCount < handler.limit) {
                flush();
                if (flag != 0) {
                    return;
                }
            }
            handler.logError(new Connection.ReadTimeoutException());
            shutdown();
        }
    }

    public SessionHandler3(
            MftConnectionHandler2 handler,
            AsyncMessageConnection<Message4> connection,
            VirtualFile file,
            ByteSource session,
            ResponseParser response) {
        this.handler = handler;
        int flag = TransferConnectionListener.getDefaultFlag();
        this.connection = connection;
        this.file = file;
        this.session = session;
        this.bufferSize = response.getBufferSize(512);
        this.timeout = response.getTimeout(handler.idleTimeout);
        this.handlers = new ArrayList<KeyValue>(3);
        createHandlers(response);
        if (Parameters.getMarker() != null) {
            TransferConnectionListener.setDefaultFlag(flag + 1);
        }
    }

    public void start() {
        int flag = TransferConnectionListener.getDefaultFlag();
        try {
            send:
            {
                if (handlers.isEmpty()) {
                    started = true;
                    buffer = new byte[bufferSize];
                    sendRequest();
                    if (flag == 0) {
                        break send;
                    }
                }
                sendBatch();
            }
            connection.start(this);
        } catch (Exception error) {
            handler.logError(error);
            shutdown();
        }
    }

    @Override
    public void onMessage(AckMessage msg, MessageConnection<Message4> connection) {
        int flag = TransferConnectionListener.getDefaultFlag();
        try {
            check:
            {
                if (!started && msg.sequenceNumber == 0) {
                    started = true;
                    buffer = new byte[bufferSize];
                    if (flag == 0) {
                        break check;
                    }
                }
                if (started && msg.sequenceNumber == sequence) {
                    bytesSent += pendingMessage.length;
                }
            }
            if (!finished) {
                sendRequest();
                if (flag == 0) return;
            }
            closing = true;
            shutdown();
        } catch (Exception error) {
            handler.logError(error);
            shutdown();
        }
    }

    private void createHandlers(ResponseParser response) {
        if (response.findHeader(IntHeader.class) != null) {
            handlers.add(new IntHeader(bufferSize));
        }
        if (response.findHeader(SecondsHeader.class) != null) {
            handlers.add(new SecondsHeader((int) timeout.toSeconds()));
        }
        if (response.findHeader(LongHeader.class) != null) {
            try {
                handlers.add(new LongHeader(file.getSize()));
            } catch (Exception error) {
                handler.logError(error);
            }
        }
    }

    private void sendBatch() {
        handler.sendMessage(new HeaderMessage(handlers), connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void sendPending() {
        handler.sendMessage(pendingMessage, connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void sendRequest()
            throws Exception {
        try {
            reportBytes();
            int read = session.read(buffer);
            pendingMessage = new DataMessage2(++sequence, buffer, 0, read);
            idleCount = 0;
            sendPending();
            if (read < buffer.length) {
                finished = true;
            }
        } catch (ProtocolException error) {
            handler.sendMessage(new ErrorMessage3(ErrorCode2.UNKNOWN, errorMessage), connection);
            throw error;
        }
    }

    private void flush() {
        int flag = TransferConnectionListener.getDefaultFlag();
        if ((started) || (handlers.isEmpty())) {
            sendPending();
            if (flag == 0) return;
        }
        sendBatch();
    }

    private void reportBytes()
            throws Exception {
        ClientSession2 session = handler.getOperationContext(connection);
        handler.operationRunner.transferProgress(session, bytesSent);
    }

    private final AsyncMessageConnection<Message4> connection;
    private final VirtualFile file;
    private final ByteSource session;
    private List<KeyValue> handlers;
    private DataMessage2 pendingMessage;
    private long bytesSent;
    private long deadline;
    private Time timeout;
    private int bufferSize;
    private int idleCount;
    private byte[] buffer;
    private boolean closing;
    private boolean started;
    private boolean finished;
    private int sequence;
    final MftConnectionHandler2 handler;
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (68 ^ mask));
            pos++;
        } while (pos < chars.length);
        errorMessage = new String(chars).intern();
    }
}
