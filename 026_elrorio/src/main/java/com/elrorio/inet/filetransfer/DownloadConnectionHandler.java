package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ByteSink;
import com.elrorio.inet.IntOption;
import com.elrorio.inet.OptionSet;
import com.elrorio.inet.SecondsOption;
import com.elrorio.inet.TftpAckPacket;
import com.elrorio.inet.TftpDataHandler;
import com.elrorio.inet.TftpDataPacket;
import com.elrorio.inet.TftpOption;
import com.elrorio.inet.TftpOptionAckPacket;
import com.elrorio.inet.TftpPacket;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class DownloadConnectionHandler implements TransferHandler, AsyncMessageConnection.Listener<TftpPacket>, TftpDataHandler {

    final MftConnectionHandler handler;
    private final AsyncMessageConnection<TftpPacket> connection;
    private final VirtualFile file;
    private final ByteSink codec;
    private int bufferSize;
    private Time timeout;
    private List<TftpOption> pending;
    private long idleTime;
    private int idleCount;
    private boolean started;
    private int sequence;
    private long bytesSent;
    private boolean lastChunk;
    private static boolean testMode;

    static {
        if (isNotTestMode()) {
            setTestMode(true);
        }
    }

    public DownloadConnectionHandler(MftConnectionHandler handler, AsyncMessageConnection connection, VirtualFile file, ByteSink codec, OptionSet options) {
        this.handler = handler;
        this.connection = connection;
        this.file = file;
        this.codec = codec;
        bufferSize = options.getIntOption(512);
        timeout = options.getTimeOption(handler.idleTimeout);
        pending = new ArrayList<TftpOption>(2);
        addOptions(options);
    }

    /** starts transfer */
    public void start() {
        try {
            sendBatch();
            connection.start(this);
        } catch (Exception e) {
            handler.logFailure(e);
            close();
        }
    }

    /** requests transfer to be closed */
    @Override
    public void close() {
        handler.close(connection);
    }

    /** AsyncMessageConnection.Listener methods **************************/

    @Override
    public void onMessage(AsyncMessageConnection<TftpPacket> connection, TftpPacket message) {
        handler.logMessageReceived(connection, message);
        OperationContext2 ctx = handler.getOperationContext(connection);
        handler.operationService.packetReceived(ctx, message);
        try {
            message.accept(this, connection);
        } catch (Throwable e) {
            handler.logMessageError(connection, message, e);
            close();
        }
    }

    @Override
    public void onEof(AsyncMessageConnection<TftpPacket> connection) {
        ;
    }

    @Override
    public void onError(AsyncMessageConnection<TftpPacket> connection, Throwable throwable) {
        handler.logFailure(throwable);
        close();
    }

    @Override
    public void onClosed(AsyncMessageConnection<TftpPacket> connection) {
        codec.close();
        boolean notTestMode = isNotTestMode();

        OperationContext2 ctx = handler.getOperationContext(connection);
        if (lastChunk) {
            handler.operationService.receiveCompleted(ctx, file, bytesSent);
            if (notTestMode) {
                handler.operationService.receiveEnded(ctx, file, bytesSent);
            }
        } else {
            handler.operationService.receiveEnded(ctx, file, bytesSent);
        }
        handler.logConnectionClosed(connection);
        handler.removeTransfer(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<TftpPacket> connection) {
        boolean testMode = isTestMode();
        if (Timing.notReached(idleTime)) {
            return;
        }
        idleCount++;
        if (idleCount < handler.maxSessions) {
            sendNext();
            if (testMode) {
                return;
            }
        }
        if (lastChunk) {
            close();
            if (testMode) {
                return;
            }
        }
        handler.logFailure(new Connection.ReadTimeoutException());
        close();
    }


    /** TftpDataHandler methods ******************************************/

    @Override
    public void handleResponse(TftpDataPacket message, MessageConnection<TftpPacket> connection) {
        started = true;
        if (message.block != sequence + 1) {
            return;
        }
        try {
            updateProgress();
            codec.write(message.data, message.offset, message.length);
            sequence = message.block;
            bytesSent += message.length;
            idleCount = 0;
            sendChunk();
            if (message.length < bufferSize) {
                lastChunk = true;
            }
        } catch (Exception e) {
            handler.logFailure(e);
            handler.translateError(e, connection);
            close();
        }
    }


    /** private methods **************************************************/

    private void addOptions(OptionSet options) {
        if (options.getOption(IntOption.class) != null) {
            pending.add(new IntOption(bufferSize));
        }
        if (options.getOption(SecondsOption.class) != null) {
            pending.add(new SecondsOption((int)timeout.toSeconds()));
        }
    }

    private void sendBatch() {
        boolean testMode = isTestMode();
        if (pending.isEmpty()) {
            handler.sendReply(new TftpAckPacket(0), connection);
            if (testMode) {
                idleTime = Timing.deadline(timeout.toMillis());
                return;
            }
        }
        handler.sendReply(new TftpOptionAckPacket(pending), connection);
        idleTime = Timing.deadline(timeout.toMillis());
    }

    private void sendChunk() {
        handler.sendReply(new TftpAckPacket(sequence), connection);
        idleTime = Timing.deadline(timeout.toMillis());
    }

    private void sendNext() {
        boolean testMode = isTestMode();
        if (!started) {
            sendBatch();
            if (testMode) {
                return;
            }
        }
        sendChunk();
    }

    private void updateProgress() throws Exception {
        OperationContext2 ctx = handler.getOperationContext(connection);
        handler.operationService.receiveProgress(ctx, bytesSent);
    }

    public static void setTestMode(boolean enable) {
        testMode = enable;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        if (!isTestMode()) {
            return true;
        }
        return false;
    }
}
