package com.elrorio.inet.filetransfer;

import com.elrorio.inet.exchange.ExchangeMessage;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.transfer.DataTransfer;
import com.elrorio.inet.transfer.DataTransferListener;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class RetryingSendTask implements RetryableTask, DataTransferListener {

    /**
     * <p>
     * Creates a task for transfer.
     * </p>
     */
    public RetryingSendTask(RetryService service,
                            MessageConnection connection, OperationContext2 operation,
                            VirtualFile target, DataTransfer transfer) {
        this.service = service;
        this.connection = connection;
        this.operation = operation;
        this.target = target;
        this.transfer = transfer;
    }

    /**
     * <p>
     * Gets the progress of the transfer.
     * </p>
     *
     * @return progress information.
     */
    @Override
    public int getProgress() {
        return transfer.getProgress();
    }

    @Override
    public void run() {
        service.listener.sendStarted(
                operation,
                target
        );
        try {
            transfer.setListener(
                    this
            );
            service.sendCompleted(
                    connection,
                    operation,
                    target,
                    transfer
            );
        } catch (Throwable e) {
            service.recordError(
                    e
            );
            service.sendFailed(
                    connection,
                    operation,
                    target,
                    transfer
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
    public void onProgress(DataTransfer c, long l) {
    }

    private final MessageConnection<ExchangeMessage> connection;

    private final OperationContext2 operation;

    private final VirtualFile target;

    private final DataTransfer transfer;

    final RetryService service;
}
