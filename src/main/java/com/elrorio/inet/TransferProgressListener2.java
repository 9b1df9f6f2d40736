package com.elrorio.inet;

public interface TransferProgressListener2 {

    /**
     * Listener that ignores progress notifications.
     */
    TransferProgressListener2 NONE = new NoOpProgressListener();

    /**
     * Notifies when data is transferred.
     * @param numberOfBytesTransferred number of bytes transferred
     */
    void onTransferProgress(long numberOfBytesTransferred);

}
