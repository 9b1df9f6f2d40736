package com.elrorio.inet;

import java.util.EventListener;

public interface TransferListener extends EventListener {
    void onTransferStarted(ValueEvent3 event);

    void onTransferCompleted(DataEvent event);

    void onTransferFailed(ErrorEvent event);
}
