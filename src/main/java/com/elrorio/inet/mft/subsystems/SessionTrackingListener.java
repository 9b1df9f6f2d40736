package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class SessionTrackingListener implements TransferOperation.Listener {

    private final TransferOperation.Listener delegate;
    private final UserSession session;

    SessionTrackingListener(TransferOperation.Listener delegate, UserSession session) {
        this.delegate = delegate;
        this.session = session;
    }

    @Override
    public void onStart(TransferOperation operation) {
        session.transferInProgress = true;
        delegate.onStart(operation);
    }

    @Override
    public void onProgress(TransferOperation operation) {
        delegate.onProgress(operation);
    }

    @Override
    public void onComplete(TransferOperation operation) {
        delegate.onComplete(operation);
        session.transferInProgress = false;
    }

    @Override
    public void onError(TransferOperation operation, Throwable t) {
        delegate.onError(operation, t);
        session.transferInProgress = false;
    }

}
