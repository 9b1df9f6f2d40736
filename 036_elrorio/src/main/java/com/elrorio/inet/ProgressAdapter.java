package com.elrorio.inet;

import com.elrorio.util.Preconditions;

class ProgressAdapter implements SessionProgressListener {

    private final ProgressListener listener;

    private ProgressAdapter(ProgressListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void onTransferProgress(TransferSession session, long transferred) {
        listener.onTransferProgress(transferred);
    }

    ProgressAdapter(ProgressListener listener, AccessTag tag) {
        this(listener);
    }
}
