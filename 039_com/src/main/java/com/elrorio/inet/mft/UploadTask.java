package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.protocol.ProtocolMessage;
import com.elrorio.inet.sender.ActiveTransfer;
import com.elrorio.inet.sender.ProgressListener;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class UploadTask implements CancellableTask, ProgressListener {

    private final MessageConnection<ProtocolMessage> connection;
    private final ClientSession2 operation;
    private final VirtualFile target;
    private final ActiveTransfer transfer;
    final MftMessageHandler handler;

    public UploadTask(MftMessageHandler handler, MessageConnection connection, ClientSession2 operation, VirtualFile target, ActiveTransfer transfer) {
        this.handler = handler;
        this.connection = connection;
        this.operation = operation;
        this.target = target;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        handler.fileOperation.beginDownload(operation, target);
        try {
            this.transfer.execute(this);
            handler.completeDownload(connection, operation, target, transfer.getBytesTransferred());
        } catch (Throwable ex) {
            handler.failDownload(connection, operation, target, transfer.getBytesTransferred(), ex);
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
