package com.elrorio.inet;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class TransferTask implements Task, StartHandler, MessageHandler {

    private final BlockReader blockReader;
    private final Long sessionId;
    private final String fileName;
    private final FileInfo fileInfo;
    private final TransferListener listener;

    private int blockSize;
    private Time timeout;

    private volatile boolean cancelled;
    private Channel2 channel;

    private long deadline;
    private int retryCount;
    private boolean started;

    private byte[] buffer;
    private int sequence;
    private DataMessage lastMessage;
    private long bytesSent;

    private boolean finished;
    private Exception failure;
    private static final String unknownErrorText = decode("");

    public TransferTask(TransferClient transferClient, BlockReader blockReader, Long sessionId, String fileName, FileInfo fileInfo, TransferListener listener) {
        this.transferClient = transferClient;
        Parameters.assertNotNull(blockReader);
        this.blockReader = blockReader;
        this.sessionId = sessionId;
        Parameters.assertNotNull(fileName);
        this.fileName = fileName;
        Parameters.assertNotNull(fileInfo);
        this.fileInfo = fileInfo;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        blockSize = transferClient.blockSize;
        timeout = transferClient.timeout;
    }

    @Override
    public void transfer() throws Exception {
        try {
            open();
            while (!cancelled) {
                try {
                    handleMessage(TransferClient.access$2200(transferClient, channel));
                } catch (Connection.ReadTimeoutException e) {
                    onTimeout(e);
                }
            }
            if (failure != null) {
                throw failure;
            }
        } finally {
            TransferClient.access$2300(transferClient, channel);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void handleStart(StartMessage message, MessageConnection<Message4> connection) {
        try {
            if (!started) {
                started = true;
                NegotiatedParameters parameters = NegotiatedParameters.of(message);
                blockSize = parameters.blockSize(blockSize);
                timeout = parameters.timeout(timeout);
                buffer = new byte[blockSize];
                channel.lockRemoteAddress();
                sendNextBlock();
            }
        } catch (Exception e) {
            failure = e;
            cancelled = true;
        }
    }

    @Override
    public void handleStatus(StatusMessage message, MessageConnection<Message4> connection) {
        try {
            // status 0 before the transfer has started acknowledges the request itself
            if (!started && message.status == 0) {
                started = true;
                buffer = new byte[blockSize];
                channel.lockRemoteAddress();
            } else if (started && message.status == sequence) {
                bytesSent += lastMessage.length;
                listener.onTransferProgress(bytesSent);
            }

            if (!finished) {
                sendNextBlock();
            } else {
                cancelled = true;
            }
        } catch (Exception e) {
            failure = e;
            cancelled = true;
        }
    }

    private void handleMessage(Message4 message) {
        try {
            message.handle(this, channel);
        } catch (Exception e) {
            TransferClient.access$2500(transferClient, message);
        }
    }

    private void onTimeout(Connection.ReadTimeoutException e) throws Exception {
        // the deadline has not been reached yet, keep waiting
        if (Clock.isBefore(deadline)) {
            return;
        }

        retryCount += 1;
        if (retryCount < transferClient.maxRetries) {
            retry();
        } else {
            throw e;
        }
    }

    private void open() throws Exception {
        TransferClient.access$2300(transferClient, channel);
        channel = transferClient.createChannel();
        TransferClient.access$2800(transferClient, new OpenRequest(fileName, fileInfo, buildParameters()), channel);
        deadline = Clock.deadline(timeout.toMillis());
    }

    private void sendBlock() throws Exception {
        TransferClient.access$2800(transferClient, lastMessage, channel);
        deadline = Clock.deadline(timeout.toMillis());
    }

    private void sendNextBlock() throws Exception {
        try {
            int bytes = blockReader.read(buffer);
            lastMessage = new DataMessage(++sequence, buffer, 0, bytes);
            retryCount = 0;

            sendBlock();
            // a short block marks the end of the data
            if (bytes < buffer.length) {
                finished = true;
            }
        } catch (ProtocolException e) {
            TransferClient.access$2400(transferClient, new ErrorMessage(ErrorCode2.UNKNOWN, unknownErrorText), channel);
            throw e;
        }
    }

    private void retry() throws Exception {
        if (!started) {
            open();
        } else {
            sendBlock();
        }
    }

    private List<Option2> buildParameters() {
        List<Option2> parameters = new ArrayList<Option2>(3);

        parameters.add(new BlockSizeOption(blockSize));
        parameters.add(new TimeoutOption((int) timeout.toSeconds()));

        if (sessionId != null) {
            parameters.add(new SessionOption(sessionId));
        }

        return parameters;
    }

    // Restores an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 74;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (83 ^ key));
        }
        return new String(chars).intern();
    }

    final TransferClient transferClient;
}
