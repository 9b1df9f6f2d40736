package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ByteSource;
import com.elrorio.inet.IntOption;
import com.elrorio.inet.LongOption;
import com.elrorio.inet.OptionSet;
import com.elrorio.inet.SecondsOption;
import com.elrorio.inet.TftpAckHandler;
import com.elrorio.inet.TftpAckPacket;
import com.elrorio.inet.TftpDataPacket;
import com.elrorio.inet.TftpErrorCode;
import com.elrorio.inet.TftpErrorPacket;
import com.elrorio.inet.TftpOption;
import com.elrorio.inet.TftpOptionAckPacket;
import com.elrorio.inet.TftpPacket;
import com.elrorio.inet.TransferException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class UploadConnectionHandler implements TransferHandler, AsyncMessageConnection.Listener<TftpPacket>, TftpAckHandler {

    final MftConnectionHandler handler;
    private final AsyncMessageConnection<TftpPacket> connection;
    private final VirtualFile file;
    private final ByteSource codec;
    private int bufferSize;
    private Time timeout;
    private List<TftpOption> pending;
    private long idleTime;
    private int idleCount;
    private boolean started;
    private int sequence;
    private byte[] buffer;
    private TftpDataPacket lastMessage;
    private long bytesSent;
    private boolean lastChunk;
    private boolean aborted;
    private static final String ERROR_MESSAGE;

    // decodes the error packet text
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        boolean check = charCount > 1;
        while (true) {
            if (!check) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
                check = true;
                continue;
            }
            if (charCount <= index) {
                ERROR_MESSAGE = new String(chars).intern();
                break;
            }
            check = false;
        }
    }

    public UploadConnectionHandler(MftConnectionHandler handler, AsyncMessageConnection connection, VirtualFile file, ByteSource codec, OptionSet options) {
        this.handler = handler;
        boolean testMode = DownloadConnectionHandler.isTestMode();
        this.connection = connection;
        this.file = file;
        this.codec = codec;
        bufferSize = options.getIntOption(512);
        timeout = options.getTimeOption(handler.idleTimeout);
        pending = new ArrayList<TftpOption>(3);
        addOptions(options);
        if (Parameters.getMarkerFlags() == null) {
            DownloadConnectionHandler.setTestMode(!testMode);
        }
    }

    /** starts transfer */
    public void start() {
        boolean notTestMode = DownloadConnectionHandler.isNotTestMode();
        try {
            if (pending.isEmpty()) {
                started = true;
                buffer = new byte[bufferSize];
                readChunk();
                if (notTestMode) {
                    sendBatch();
                }
            } else {
                sendBatch();
            }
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
        boolean notTestMode = DownloadConnectionHandler.isNotTestMode();

        OperationContext2 ctx = handler.getOperationContext(connection);
        if (aborted) {
            handler.operationService.sendCompleted(ctx, file, bytesSent);
            if (notTestMode) {
                handler.operationService.sendEnded(ctx, file, bytesSent);
            }
        } else {
            handler.operationService.sendEnded(ctx, file, bytesSent);
        }
        handler.logConnectionClosed(connection);
        handler.removeTransfer(this);
    }

    @Override
    public void onIdle(AsyncMessageConnection<TftpPacket> connection) {
        boolean testMode = DownloadConnectionHandler.isTestMode();
        if (Timing.notReached(idleTime)) {
            return;
        }
        idleCount++;
        if (idleCount < handler.maxSessions) {
            bufferSendNext();
            if (testMode) {
                return;
            }
        }
        handler.logFailure(new Connection.ReadTimeoutException());
        close();
    }


    /** TftpAckHandler methods *******************************************/

    @Override
    public void handleRequest(TftpAckPacket message, MessageConnection<TftpPacket> connection) {
        boolean notTestMode = DownloadConnectionHandler.isNotTestMode();
        try {
            boolean checkAck = true;
            if (!started && message.block == 0) {
                started = true;
                buffer = new byte[bufferSize];
                checkAck = notTestMode;
            }
            if (checkAck && started && message.block == sequence) {
                bytesSent += lastMessage.length;
            }
            if (!lastChunk) {
                readChunk();
                if (!notTestMode) {
                    return;
                }
            }
            aborted = true;
            close();
        } catch (Exception e) {
            handler.logFailure(e);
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
        if (options.getOption(LongOption.class) != null) {
            try {
                pending.add(new LongOption(file.getSize()));
            } catch (Exception e) {
                handler.logFailure(e);
            }
        }
    }

    private void sendBatch() {
        handler.sendReply(new TftpOptionAckPacket(pending), connection);
        idleTime = Timing.deadline(timeout.toMillis());
    }

    private void sendChunk() {
        handler.sendReply(lastMessage, connection);
        idleTime = Timing.deadline(timeout.toMillis());
    }

    private void readChunk() throws Exception {
        try {
            updateProgress();
            int n = codec.read(buffer);
            lastMessage = new TftpDataPacket(++sequence, buffer, 0, n);
            idleCount = 0;
            sendChunk();
            if (n < buffer.length) {
                lastChunk = true;
            }
        } catch (TransferException e) {
            handler.sendReply(new TftpErrorPacket(TftpErrorCode.UNKNOWN, ERROR_MESSAGE), connection);
            throw e;
        }
    }

    private void bufferSendNext() {
        boolean notTestMode = DownloadConnectionHandler.isNotTestMode();
        if (started || pending.isEmpty()) {
            sendChunk();
            if (!notTestMode) {
                return;
            }
        }
        sendBatch();
    }

    private void updateProgress() throws Exception {
        OperationContext2 ctx = handler.getOperationContext(connection);
        handler.operationService.sendProgress(ctx, bytesSent);
    }
}
