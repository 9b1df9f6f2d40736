package com.elrorio.inet;

public interface TransferListener {

    void onTransferProgress(long transferred);

    TransferListener NO_OP = new NoOpTransferListener();
}
