package com.elrorio.inet.mft;

public interface OperationListener {
    public void onCompleted(TransferTask task);

    public void onInterrupted(TransferTask task);

    public void onFailed(TransferTask task, Throwable error);

    public void onAborted(TransferTask task);
}
