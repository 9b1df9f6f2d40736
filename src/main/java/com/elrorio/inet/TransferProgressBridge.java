package com.elrorio.inet;

import com.elrorio.inet.window.ProgressListener;
import com.elrorio.inet.window.Session2;
import com.elrorio.util.Parameters;

/**
 * Adapts {@link TransferProgressListener} API to {@link ProgressListener}.
 *
 * @see TransferProgressRelay
 * @see TransferProgressListener
 */
class TransferProgressBridge implements ProgressListener {
    private final TransferProgressListener listener;

    private TransferProgressBridge(TransferProgressListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void onProgress(Session2 session, long bytesTransferred) {
        listener.onTransferProgress(bytesTransferred);
    }

    TransferProgressBridge(TransferProgressListener listener, ConnectionTag tag) {
        this(listener);
    }

}
