package com.elrorio.inet;

import com.elrorio.inet.window.ProgressListener;
import com.elrorio.inet.window.Session2;
import com.elrorio.util.Parameters;

// forwards transfer progress to a TransferProgressListener
class TransferProgressRelay implements ProgressListener {
    private final TransferProgressListener listener;

    private TransferProgressRelay(TransferProgressListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void onProgress(Session2 session, long bytesTransferred) {
        listener.onTransferProgress(bytesTransferred);
    }

    TransferProgressRelay(TransferProgressListener listener, RelayTag tag) {
        this(listener);
    }

}
