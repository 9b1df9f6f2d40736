package com.elrorio.inet.mft;

import com.elrorio.inet.BlockSizeOption;
import com.elrorio.inet.BlockReader;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ErrorMessage;
import com.elrorio.inet.Message4;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.Option2;
import com.elrorio.inet.ProtocolException;
import com.elrorio.inet.SessionOption;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StatusMessage;
import com.elrorio.inet.NegotiatedParameters;
import com.elrorio.inet.TimeoutOption;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class BufferedSendListener implements Disconnectable, AsyncMessageConnection.Listener<Message4>, MessageHandler {

    private static final String ERROR_MESSAGE;

    private final AsyncMessageConnection<Message4> connection;
    private final VfsEntry file;
    private final BlockReader transport;

    private int bufferSize;
    private Time timeout;
    private List<Option2> pending;

    private long deadline;
    private int idleCount;

    private boolean started;
    private byte[] buffer;
    private int sequence;
    private DataMessage current;
    private long bytesSent;
    private boolean sentAll;
    private boolean completed;

    public BufferedSendListener(TransferServer server, AsyncMessageConnection<Message4> connection, VfsEntry file, BlockReader transport, NegotiatedParameters parameters) {
        this.owner = server;
        this.connection = connection;
        this.file = file;
        this.transport = transport;

        bufferSize = parameters.blockSize(512);
        timeout = parameters.timeout(server.timeout);
        pending = new ArrayList<>(3);

        initHandlers(parameters);
    }

    public void start() {
        int flag = SequencedSendListener.computeCheckValue();
        try {
            if (pending.isEmpty()) {
                started = true;
                buffer = new byte[bufferSize];
                readChunk();
                if (flag == 0) {
                    sendHeader();
                }
            } else {
                sendHeader();
            }

            connection.start(this);
        } catch (Exception e) {
            owner.exceptionOnSession(e);
            disconnect();
        }
    }

    @Override
    public void disconnect() {
        owner.close(connection);
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message4> session, Message4 message) {
        owner.validate(session, message);
        OperationContext2 context = owner.contextFor(session);
        owner.events.messageReceived(context, message);

        try {
            message.handle(this, session);
        } catch (Throwable t) {
            owner.onHandleMessageError(session, message, t);
            disconnect();
        }
    }

    @Override
    public void onEof(AsyncMessageConnection<Message4> session) {
        // NOOP
    }

    @Override
    public void onError(AsyncMessageConnection<Message4> session, Throwable throwable) {
        owner.exceptionOnSession(throwable);
        disconnect();
    }

    @Override
    public void onClosed(AsyncMessageConnection<Message4> session) {
        transport.close();
        int flag = SequencedSendListener.computeCheckValue();
        OperationContext2 context = owner.contextFor(session);
        if (completed) {
            owner.events.sendCompleted(context, file, bytesSent);
            if (flag == 0) {
                owner.events.sendFailed(context, file, bytesSent);
            }
        } else {
            owner.events.sendFailed(context, file, bytesSent);
        }

        owner.onSessionClosed(session);
        owner.onListenerClosed(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message4> session) {
        int flag = SequencedSendListener.getCheckValue();
        if (Clock.isPending(deadline)) {
            return;
        }

        if (++idleCount < owner.maxRetries) {
            sendNext();
            if (flag == 0) {
                return;
            }
        }

        owner.exceptionOnSession(new Connection.ReadTimeoutException());
        disconnect();
    }

    @Override
    public void handle(StatusMessage message, MessageConnection<Message4> bufferCon) {
        int flag = SequencedSendListener.computeCheckValue();
        try {
            if (!started && message.status == 0) {
                started = true;
                buffer = new byte[bufferSize];
                if (flag == 0 && message.status == sequence) {
                    bytesSent += current.length;
                }
            } else if (started && message.status == sequence) {
                bytesSent += current.length;
            }

            if (!sentAll) {
                readChunk();
                if (flag == 0) {
                    completed = true;
                    disconnect();
                }
            } else {
                completed = true;
                disconnect();
            }
        } catch (Exception ex) {
            owner.exceptionOnSession(ex);
            disconnect();
        }
    }

    private void initHandlers(NegotiatedParameters parameters) {
        if (parameters.option(BlockSizeOption.class) != null) {
            pending.add(new BlockSizeOption(bufferSize));
        }
        if (parameters.option(TimeoutOption.class) != null) {
            pending.add(new TimeoutOption((int) timeout.toSeconds()));
        }
        if (parameters.option(SessionOption.class) != null) {
            try {
                pending.add(new SessionOption(file.size()));
            } catch (Exception e) {
                owner.exceptionOnSession(e);
            }
        }
    }

    private void sendHeader() {
        owner.send(new StartMessage(pending), connection);
        deadline = Clock.deadlineIn(timeout.toMillis());
    }

    private void sendBuffer() {
        owner.send(current, connection);
        deadline = Clock.deadlineIn(timeout.toMillis());
    }

    private void readChunk() throws Exception {
        try {
            reportProgress();
            int read = transport.read(buffer);
            current = new DataMessage(++sequence, buffer, 0, read);
            idleCount = 0;
            sendBuffer();
            if (read < buffer.length)
                sentAll = true;
        } catch (ProtocolException p) {
            owner.send(new ErrorMessage(ErrorCode.UNKNOWN, ERROR_MESSAGE), connection);
            throw p;
        }
    }

    private void sendNext() {
        int flag = SequencedSendListener.getCheckValue();
        if (!started && !pending.isEmpty()) {
            sendHeader();
            return;
        }
        sendBuffer();
        if (flag != 0) {
            sendHeader();
        }
    }

    private void reportProgress() throws Exception {
        OperationContext2 context = owner.contextFor(connection);
        owner.events.sendProgress(context, bytesSent);
    }

    private final TransferServer owner;

    static {
        // decodes the message text at class load
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int k = j % 7;
            chars[j] = (char) (chars[j] ^ (93 ^ (k == 0 ? 63 : (k == 1 ? 108 : (k == 2 ? 2 : (k == 3 ? 119 : (k == 4 ? 122 : (k == 5 ? 80 : 88))))))));
            j++;
        } while (j < chars.length);
        ERROR_MESSAGE = new String(chars).intern();
    }

}
