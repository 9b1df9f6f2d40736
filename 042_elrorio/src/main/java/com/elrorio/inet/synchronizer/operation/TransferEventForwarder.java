package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.inet.synchronizer.operation.agent.SessionState;

class TransferEventForwarder
        implements SessionState {

    final SessionOperation sessionOperation;

    @Override
    public void onTransferStarted(AgentSession synchronizationSession) {
        sessionOperation.onTransferStarted(synchronizationSession);
    }

    @Override
    public void onTransferFinished(AgentSession synchronizationSession) {
        sessionOperation.onTransferFinished(synchronizationSession);
    }

    private TransferEventForwarder(SessionOperation sessionOperation) {
        super();
        this.sessionOperation = sessionOperation;
    }

    /* synthetic tag */
    TransferEventForwarder(SessionOperation x0, SyntheticTagK x1) {
        this(x0);
    }
}
