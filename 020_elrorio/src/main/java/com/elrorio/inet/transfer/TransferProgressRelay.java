package com.elrorio.inet.transfer;

import com.elrorio.inet.connection.session.ActiveTransfer;
import com.elrorio.inet.transfer.connection.session.progress.ProgressListener;
import com.elrorio.util.Checks;

class TransferProgressRelay implements ProgressListener {

    @Override
    public void onProgress(ActiveTransfer sender, long aBytes) {
        listener.onTransferProgress(aBytes);
    }

    private TransferProgressRelay(TransferListener listener) {
        Checks.notNull(listener);
        this.listener = listener;
    }

    TransferProgressRelay(TransferListener listener, TransferRelaySource source) {
        this(listener);
    }

    private final TransferListener listener;
}
