package com.elrorio.inet.filetransfer;

public interface OperationListener {
    void onComplete(TransferTask copyTask);

    void onInterrupted(TransferTask copyTask);

    void onError(TransferTask copyTask, Throwable t);

    void onFailed(TransferTask copyTask);
}
