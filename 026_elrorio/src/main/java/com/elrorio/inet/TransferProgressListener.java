package com.elrorio.inet;

public interface TransferProgressListener {

    TransferProgressListener NO_OP = new NoOpTransferProgressListener();

    void onTransferProgress(long bytesTransferred);
}
