package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

/**
 * Transfer listener that forwards the events of a {@link TransferOperation}
 * to a delegate listener.
 * <p>
 * The operation context is marked as transferring from the start of the
 * transfer until its completion or error.
 */
class TrackingListener implements TransferOperation.Listener {

    private final TransferOperation.Listener delegate;
    private final OperationContext context;

    TrackingListener(TransferOperation.Listener delegate, OperationContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onStart(TransferOperation source) {
        context.transferInProgress = true;
        delegate.onStart(source);
    }

    @Override
    public void onProgress(TransferOperation source) {
        delegate.onProgress(source);
    }

    @Override
    public void onComplete(TransferOperation source) {
        delegate.onComplete(source);
        context.transferInProgress = false;
    }

    @Override
    public void onError(TransferOperation source, Throwable error) {
        delegate.onError(source, error);
        context.transferInProgress = false;
    }
}
