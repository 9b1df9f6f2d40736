package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;

class FileProgressListener implements CountingInputStream.Listener, CountingOutputStream.Listener {
    private final TransferListener transfer;

    private FileProgressListener(TransferListener transfer) {
        Assert.notNull(transfer);
        this.transfer = transfer;
    }

    public void onRead(CountingInputStream source, long total, long increment) {
        transfer.onTransferFileProgress(increment);
    }

    public void onWritten(CountingOutputStream source, long total, long increment) {
        transfer.onTransferFileProgress(increment);
    }

    FileProgressListener(TransferListener transfer, AccessMarker marker) {
        this(transfer);
    }

}
