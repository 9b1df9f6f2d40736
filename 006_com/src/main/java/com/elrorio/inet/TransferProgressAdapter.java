package com.elrorio.inet;

import com.elrorio.inet.channel.Listener;
import com.elrorio.inet.channel.Transfer;
import com.elrorio.util.Parameters;

class TransferProgressAdapter implements Listener {

    private final TransferProgressListener progressListener;

    private TransferProgressAdapter(TransferProgressListener progressListener) {
        Parameters.assertNotNull(progressListener);
        this.progressListener = progressListener;
    }

    @Override
    public void onTransferProgress(Transfer source, long bytesDelta) {
        progressListener.onTransferProgress(bytesDelta);
    }

    TransferProgressAdapter(TransferProgressListener progressListener, ProgressListenerAccessTag tag) {
        this(progressListener);
    }

}
