package com.elrorio.inet;

import com.elrorio.inet.window.ProgressListener;
import com.elrorio.inet.window.Session2;
import com.elrorio.util.Parameters;

// forwards transfer progress to a TransferProgressListener
class TransferProgressNotifier implements ProgressListener {
    private final TransferProgressListener listener;

    private TransferProgressNotifier(TransferProgressListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void onProgress(Session2 session, long bytesTransferred) {
        listener.onTransferProgress(bytesTransferred);
    }

    TransferProgressNotifier(TransferProgressListener listener, NotifierTag tag) {
        this(listener);
    }

}
