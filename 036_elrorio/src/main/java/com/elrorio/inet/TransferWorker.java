package com.elrorio.inet;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class TransferWorker implements Startable, InitMessageHandler, DataMessageHandler {
    private final TransferClient owner;
    private final String name;
    private final DataWriter2 fileWriter;
    private final SenderDescComparator settings;
    private final TransferProgressListener progressListener;
    private Long remoteOffset;
    private int blockSize;
    private Time timeout;
    private volatile boolean stopRequested;
    private AddressTrackingConnection transferState;
    private long deadline;
    private int timeoutCount;
    private boolean initialized;
    private int lastSequence;
    private long bytesTransferred;
    private boolean finished;
    private Exception error;

    public TransferWorker(TransferClient owner, String name, DataWriter2 fileWriter, SenderDescComparator settings, TransferProgressListener progressListener) {
        this.owner = owner;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(fileWriter);
        this.fileWriter = fileWriter;
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(progressListener);
        this.progressListener = progressListener;
        blockSize = owner.blockSize;
        timeout = owner.timeout;
    }

    @Override
    public void start() throws Exception {
        try {
            startTransfer();
            while (!stopRequested) {
                try {
                    invokeCallback(TransferClient.access$200(owner, transferState));
                } catch (Connection.ReadTimeoutException ex) {
                    onReadTimeout(ex);
                }
            }
            if (error != null) {
                throw error;
            }
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            TransferClient.access$300(owner, transferState);
        }
    }

    @Override
    public void stop() {
        stopRequested = true;
    }

    @Override
    public void onInitMessage(TransferInitMessage message, MessageConnection<TransferMessage> output) {
        try {
            if (!initialized) {
                initialized = true;
                TransferParameters transferParams = TransferParameters.from(message);
                remoteOffset = transferParams.resolveLong(remoteOffset);
                blockSize = transferParams.resolveInt(blockSize);
                timeout = transferParams.resolveAddress(timeout);
                transferState.connectToIncomingPeer();
                timeoutCount = 0;
                sendAck();
            }
        } catch (Exception ex) {
            error = ex;
            stopRequested = true;
        }
    }

    @Override
    public void onDataMessage(DataBlockMessage message, MessageConnection<TransferMessage> output) {
        if (message.sequence != lastSequence + 1) {
            return;
        }
        try {
            fileWriter.write(message.data, message.offset, message.length);
            lastSequence = message.sequence;
            bytesTransferred += message.length;
            progressListener.onTransferProgress(bytesTransferred);
            timeoutCount = 0;
            sendAck();
            if (message.length < blockSize) {
                finished = true;
            }
        } catch (Exception ex) {
            error = ex;
            stopRequested = true;
            TransferClient.access$400(owner, new StatusReply(FtpReplyCode.UNKNOWN, errorMessage), output);
        }
    }

    private void invokeCallback(TransferMessage callback) {
        try {
            callback.handle(this, transferState);
        } catch (Exception ex) {
            TransferClient.access$500(owner, callback);
        }
    }

    private void onReadTimeout(Connection.ReadTimeoutException ex) throws Exception {
        if (Clock.notExpired(deadline)) {
            return;
        }
        timeoutCount++;
        if (timeoutCount >= owner.maxRetries) {
            if (!finished) {
                throw ex;
            }
            stopRequested = true;
            return;
        }
        retryRequest();
    }

    private void handleError(Exception ex) throws Exception {
        if (!finished) {
            throw ex;
        }
    }

    private void startTransfer() throws Exception {
        TransferClient.access$300(owner, transferState);
        transferState = owner.createConnection();
        TransferClient.access$800(owner, new ExtensionSourceA(name, settings, buildHeaders()), transferState);
        deadline = Clock.deadlineAfter(timeout.toMillis());
    }

    private void sendAck() throws Exception {
        TransferClient.access$800(owner, new AckMessage(lastSequence), transferState);
        deadline = Clock.deadlineAfter(timeout.toMillis());
    }

    private void retryRequest() throws Exception {
        if (!initialized) {
            startTransfer();
            return;
        }
        sendAck();
    }

    private List<Extension2> buildHeaders() {
        ArrayList<Extension2> headers = new ArrayList<Extension2>(3);
        headers.add(new IntExtension(blockSize));
        headers.add(new AddressExtension((int) timeout.toSeconds()));
        headers.add(new LongExtension(0L));
        return headers;
    }

    private static final String errorMessage;

    // The string is stored XOR-encoded and decoded once when the class loads.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

}
