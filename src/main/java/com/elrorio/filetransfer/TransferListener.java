package com.elrorio.filetransfer;

public interface TransferListener {

    void transferCompleted(RetryingFileTransfer transfer);
}
