package com.elrorio.inet.transfer;

import com.elrorio.inet.connection.session.ActiveTransfer;
import com.elrorio.inet.transfer.connection.session.progress.ProgressListener;
import com.elrorio.util.Checks;

class ProgressRelayFromSource implements ProgressListener {

    @Override
    public void onProgress(ActiveTransfer sender, long aBytes) {
        listener.onTransferProgress(aBytes);
    }

    private ProgressRelayFromSource(TransferListener listener) {
        Checks.notNull(listener);
        this.listener = listener;
    }

    ProgressRelayFromSource(TransferListener listener, RelaySource source) {
        this(listener);
    }

    private final TransferListener listener;
}
