package com.elrorio.inet.mft;

import com.elrorio.inet.BlockSizeOption;
import com.elrorio.inet.BlockWriter;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageHandler;
import com.elrorio.inet.Message4;
import com.elrorio.inet.Option2;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StatusMessage;
import com.elrorio.inet.NegotiatedParameters;
import com.elrorio.inet.TimeoutOption;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class SequencedSendListener implements Disconnectable, AsyncMessageConnection.Listener<Message4>, DataMessageHandler {

    private final AsyncMessageConnection<Message4> connection;
    private final VfsEntry file;
    private final BlockWriter sink;

    private int bufferSize;
    private Time timeout;
    private List<Option2> pending;

    private long deadline;
    private int idleCount;

    private boolean received;
    private int lastIndex;
    private long totalBytes;
    private boolean finished;

    public SequencedSendListener(TransferServer server, AsyncMessageConnection<Message4> connection, VfsEntry file, BlockWriter sink, NegotiatedParameters params) {
        this.owner = server;
        this.connection = connection;
        this.file = file;
        this.sink = sink;
        int flag = computeCheckValue();

        bufferSize = params.blockSize(512);
        timeout = params.timeout(server.timeout);
        pending = new ArrayList<>(2);

        initHandlers(params);
        if (!Parameters.enabled()) {
            flag++;
            setCheckValue(flag);
        }
    }

    public void start() {
        try {
            sendHeader();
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
        sink.close();
        int flag = computeCheckValue();
        OperationContext2 context = owner.contextFor(session);
        if (finished) {
            owner.events.receiveCompleted(context, file, totalBytes);
            if (flag == 0) {
                owner.events.receiveFailed(context, file, totalBytes);
            }
        } else {
            owner.events.receiveFailed(context, file, totalBytes);
        }

        owner.onSessionClosed(session);
        owner.onListenerClosed(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message4> session) {
        int flag = getCheckValue();
        if (Clock.isPending(deadline)) {
            return;
        }

        if (++idleCount < owner.maxRetries) {
            onIdleSend();
            if (flag == 0) {
                return;
            }
        }

        if (finished) {
            disconnect();
            if (flag == 0) {
                return;
            }
        }

        owner.exceptionOnSession(new Connection.ReadTimeoutException());
        disconnect();
    }

    @Override
    public void handle(DataMessage message, MessageConnection<Message4> session) {
        received = true;

        if (message.index != lastIndex + 1)
            return;

        try {
            reportProgress();
            sink.write(message.data, message.offset, message.length);
            lastIndex = message.index;
            totalBytes += message.length;
            idleCount = 0;
            sendAck();

            if (message.length < bufferSize)
                finished = true;
        } catch (Exception e) {
            owner.exceptionOnSession(e);
            owner.sendError(e, session);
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
    }

    private void sendHeader() {
        int flag = computeCheckValue();
        if (pending.isEmpty()) {
            owner.send(new StatusMessage(0), connection);
            if (flag != 0) {
                deadline = Clock.deadlineIn(timeout.toMillis());
                return;
            }
        }
        owner.send(new StartMessage(pending), connection);
        deadline = Clock.deadlineIn(timeout.toMillis());
    }

    private void sendAck() {
        owner.send(new StatusMessage(lastIndex), connection);
        deadline = Clock.deadlineIn(timeout.toMillis());
    }

    private void onIdleSend() {
        int flag = getCheckValue();
        if (!received) {
            sendHeader();
            if (flag == 0) {
                return;
            }
        }
        sendAck();
    }

    private void reportProgress() throws Exception {
        OperationContext2 context = owner.contextFor(connection);
        owner.events.receiveProgress(context, totalBytes);
    }

    private final TransferServer owner;
    private static int checkValue;

    static {
        if (computeCheckValue() == 0) {
            setCheckValue(34);
        }
    }

    public static void setCheckValue(int x) {
        checkValue = x;
    }

    public static int getCheckValue() {
        return checkValue;
    }

    public static int computeCheckValue() {
        return getCheckValue() == 0 ? 124 : 0;
    }

}
