package com.elrorio.inet;

import com.elrorio.inet.channel.Listener;
import com.elrorio.inet.channel.Transfer;
import com.elrorio.util.Parameters;

class TransferProgressRelay implements Listener {

    private final TransferProgressListener progressListener;

    private TransferProgressRelay(TransferProgressListener progressListener) {
        Parameters.assertNotNull(progressListener);
        this.progressListener = progressListener;
    }

    @Override
    public void onTransferProgress(Transfer source, long bytesDelta) {
        progressListener.onTransferProgress(bytesDelta);
    }

    TransferProgressRelay(TransferProgressListener progressListener, RelayAccessTag tag) {
        this(progressListener);
    }

}
