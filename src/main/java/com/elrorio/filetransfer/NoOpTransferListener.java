package com.elrorio.filetransfer;

public class NoOpTransferListener implements TransferListener {

    @Override
    public void transferCompleted(RetryingFileTransfer transfer) {
        // ignored: no operation listener
    }

}
