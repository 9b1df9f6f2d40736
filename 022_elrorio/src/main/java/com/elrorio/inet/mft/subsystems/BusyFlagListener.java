package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class BusyFlagListener implements TransferOperation.Listener {

    private final TransferOperation.Listener listener;
    private final OperationContext2 transferState;
    final AdHocTransferManager manager;

    BusyFlagListener(AdHocTransferManager manager, TransferOperation.Listener listener, OperationContext2 transferState) {
        this.manager = manager;
        this.listener = listener;
        this.transferState = transferState;
    }

    @Override
    public void onStart(TransferOperation operation) {
        transferState.busy = true;
        listener.onStart(operation);
    }

    @Override
    public void onProgress(TransferOperation operation) {
        listener.onProgress(operation);
    }

    @Override
    public void onComplete(TransferOperation operation) {
        listener.onComplete(operation);
        transferState.busy = false;
    }

    @Override
    public void onError(TransferOperation operation, Throwable t) {
        listener.onError(operation, t);
        transferState.busy = false;
    }
}
