package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.protocol.ProtocolMessage;
import com.elrorio.inet.sender.ActiveTransfer;
import com.elrorio.inet.sender.ProgressListener;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class RetryableDownloadTask implements RetryableTask, ProgressListener {

    private final MessageConnection<ProtocolMessage> connection;
    private final ClientSession2 operation;
    private final VirtualFile target;
    private final ActiveTransfer transfer;
    final RetryableTransferHandler handler;

    public RetryableDownloadTask(RetryableTransferHandler handler, MessageConnection connection, ClientSession2 operation, VirtualFile target, ActiveTransfer transfer) {
        this.handler = handler;
        this.connection = connection;
        this.operation = operation;
        this.target = target;
        this.transfer = transfer;
    }

    @Override
    public int getProgress() {
        return this.transfer.getProgress();
    }

    @Override
    public void run() {
        handler.fileOperation.unlockFile(operation, target);
        try {
            this.transfer.execute(this);
            handler.completeUpload(connection, operation, target, transfer);
        } catch (Throwable ex) {
            handler.logError(ex);
            handler.failUpload(connection, operation, target, transfer);
        }
    }

    @Override
    public void cancel() {
        transfer.close();
    }

    @Override
    public void onProgress(ActiveTransfer transfer, long nBytes) {

    }
}
