package com.elrorio.inet.mft;

import com.elrorio.inet.FileSink;
import com.elrorio.inet.Listener;
import com.elrorio.inet.Message4;
import com.elrorio.inet.AckMessage;
import com.elrorio.inet.DataMessage2;
import com.elrorio.inet.HeaderMessage;
import com.elrorio.inet.KeyValue;
import com.elrorio.inet.IntHeader;
import com.elrorio.inet.SecondsHeader;
import com.elrorio.inet.ResponseParser;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class TransferConnectionListener implements Shutdownable, AsyncMessageConnection.Listener<Message4>, Listener {

    private final AsyncMessageConnection<Message4> connection;
    private final VirtualFile fileSystem;
    private final FileSink sessionState;
    private int blockSize;
    private Time timeout;
    private List<KeyValue> operations;

    private long deadline;
    private int idleCount;
    private boolean started;
    private int lastSequence;
    private long bytesTransferred;
    private boolean finished;
    final MftConnectionHandler2 handler;

    public TransferConnectionListener(MftConnectionHandler2 handler, AsyncMessageConnection connection, VirtualFile fileSystem, 
                                      FileSink sessionState, ResponseParser responseParser) {
        this.handler = handler;
        this.connection = connection;
        this.fileSystem = fileSystem;
        this.sessionState = sessionState;
        this.blockSize = responseParser.getInt(512);
        this.timeout = responseParser.getTime(handler.idleTimeout);
        this.operations = new ArrayList<KeyValue>(2);
        configureOperations(responseParser);
    }

    public void start() {
        try {
            sendOperations();
            connection.start(this);
        } catch (Exception e) {
            handler.logError(e);
            shutdown();
        }
    }

    @Override
    public void shutdown() {
        handler.close(connection);
    }

    @Override
    public void onMessage(AsyncMessageConnection<Message4> connection, Message4 message) {
        handler.logMessageReceived(connection, message);
        ClientSession2 session = handler.getOperationContext(connection);
        handler.operationRunner.onMessageReceived(session, message);
        try {
            message.accept(this, connection);
        } catch (Throwable e) {
            handler.logMessageFailed(connection, message, e);
            shutdown();
        }
    }

    @Override
    public void onEof(AsyncMessageConnection<Message4> connection) {
    }

    @Override
    public void onError(AsyncMessageConnection<Message4> connection, Throwable e) {
        handler.logError(e);
        shutdown();
    }

    @Override
    public void onClosed(AsyncMessageConnection<Message4> connection) {
        sessionState.close();
        boolean forced = getDefaultFlag() != 0;
        ClientSession2 session = handler.getOperationContext(connection);
        if (finished) {
            handler.operationRunner.onTransferCompleted(session, fileSystem, bytesTransferred);
            if (forced) handler.operationRunner.onTransferAborted(session, fileSystem, bytesTransferred);
        } else handler.operationRunner.onTransferAborted(session, fileSystem, bytesTransferred);
        handler.logConnectionClosed(connection);
        handler.removeTransfer(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<Message4> connection) {
        boolean forced = getDefaultFlag() != 0;
        if (Clock.isDue(deadline)) {
            return;
        }
        idleCount++;
        if (idleCount < handler.limit) {
            resendRequest();
            if (!forced) return;
        }
        if (finished) {
            shutdown();
            if (!forced) return;
        }
        handler.logError(new Connection.ReadTimeoutException());
        shutdown();
    }

    @Override
    public void onBlock(DataMessage2 block, MessageConnection<Message4> connection) {
        started = true;
        if (block.sequence != lastSequence + 1) {
            return;
        }
        try {
            notifyProgress();
            sessionState.write(block.data, block.offset, block.length);
            lastSequence = block.sequence;

            bytesTransferred += block.length;
            idleCount = 0;
            sendAck();

            if (block.length < blockSize) {
                finished = true;
            }
        } catch (Exception e) {
            handler.logError(e);
            handler.sendFailure(e, connection);
            shutdown();
        }
    }

    private void configureOperations(ResponseParser responseParser) {
        if (responseParser.get(IntHeader.class) != null) {
            operations.add(new IntHeader(blockSize));
        }
        if (responseParser.get(SecondsHeader.class) != null) {
            operations.add(new SecondsHeader((int) timeout.toSeconds()));
        }
    }

    private void sendOperations() {
        boolean forced = getConfigValue() != 0;
        if (operations.isEmpty()) {
            handler.sendMessage(new AckMessage(0), connection);
            if (forced) {
                deadline = Clock.fromNow(timeout.toMillis());
                return;
            }
        }
        handler.sendMessage(new HeaderMessage(operations), connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void sendAck() {
        handler.sendMessage(new AckMessage(lastSequence), connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void resendRequest() {
        boolean forced = getDefaultFlag() != 0;
        if (!started) {
            sendOperations();
            if (!forced) return;
        }
        sendAck();
    }

    private void notifyProgress() throws Exception {
        ClientSession2 session = handler.getOperationContext(connection);
        handler.operationRunner.onProgress(session, bytesTransferred);
    }
    static {
        if(getConfigValue() == 0) 
            TransferConnectionListener.setConfigValue(34);
    }
    public static void setConfigValue(int configValue) {
        TransferConnectionListener.configValue = configValue;
    }
    public static int getConfigValue() {
        return configValue;
    }
    public static int getDefaultFlag() {
        // 0 once a config value has been set
        return (TransferConnectionListener.getConfigValue() == 0 ? 83 : 0);
    }
    private static int configValue;
}
