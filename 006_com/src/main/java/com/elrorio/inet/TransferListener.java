package com.elrorio.inet;

public interface TransferListener {

    TransferListener NO_OP = new NoOpTransferListener();

    void onTransferProgress(long bytesTransferred);

};
