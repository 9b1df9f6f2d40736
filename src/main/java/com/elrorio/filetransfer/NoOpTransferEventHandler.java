package com.elrorio.filetransfer;

/**
 * No-op implementation of {@link TransferEventHandler}.
 *
 */
public class NoOpTransferEventHandler implements TransferEventHandler {

    @Override
    public void handle(RetryingFileTransfer client) {
    }
}
