package com.elrorio.filetransfer;

/**
 * Callback that receives a {@link RetryingFileTransfer}; {@link NoOpTransferEventHandler} is an
 * implementation that does nothing.
 *
 */
public interface TransferEventHandler {

    void handle(RetryingFileTransfer client);
}
