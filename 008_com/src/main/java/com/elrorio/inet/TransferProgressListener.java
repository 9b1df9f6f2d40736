package com.elrorio.inet;

public interface TransferProgressListener {

    void onTransferFileProgress(long transferredBytes);
}
