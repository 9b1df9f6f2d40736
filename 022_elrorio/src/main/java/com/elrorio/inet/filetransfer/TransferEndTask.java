package com.elrorio.inet.filetransfer;

import com.elrorio.inet.exchange.ExchangeMessage;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.transfer.DataTransfer;
import com.elrorio.inet.transfer.DataTransferListener;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class TransferEndTask implements CancellableTask, DataTransferListener {

    /**
     * <p>
     * Creates a task for transfer.
     * </p>
     */
    public TransferEndTask(TransferService service,
                           MessageConnection connection, OperationContext2 operation,
                           VirtualFile target, DataTransfer transfer) {
        this.service = service;
        this.connection = connection;
        this.operation = operation;
        this.target = target;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        service.listener.receiveStarted(
                operation,
                target
        );
        try {
            transfer.setListener(
                    this
            );
            service.receiveCompleted(
                    connection,
                    operation,
                    target,
                    transfer.getResult()
            );
        } catch (Throwable e) {
            service.receiveFailed(
                    connection,
                    operation,
                    target,
                    transfer.getResult(),
                    e
            );
        }
    }

    /**
     * <p>
     * Closes the transfer.
     * </p>
     */
    @Override
    public void cancel() {
        transfer.close();
    }

    @Override
    public void onProgress(DataTransfer transfer, long offset) {
    }

    private final MessageConnection<ExchangeMessage> connection;

    private final OperationContext2 operation;

    private final DataTransfer transfer;

    private final VirtualFile target;

    final TransferService service;
}
