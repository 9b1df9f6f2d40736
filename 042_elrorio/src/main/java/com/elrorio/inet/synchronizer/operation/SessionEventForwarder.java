package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.domain.SynchronizationSessionListener;

class SessionEventForwarder
        implements SynchronizationSessionListener {

    final SessionOperation sessionOperation;

    @Override
    public void onSessionStarted(SynchronizationSession session, SynchronizationSession.Result result) {
        sessionOperation.onSessionStarted(session, result);
    }

    @Override
    public void onSessionCompleted(SynchronizationSession session, SynchronizationSession.Result result) {
        sessionOperation.onSessionCompleted(session, result);
    }

    @Override
    public void onCommandStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
        sessionOperation.onProcessStarted(process, result);
    }

    @Override
    public void onCommandCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result) {
        sessionOperation.onProcessFinished(process, result);
    }

    @Override
    public void onSessionAborted(SynchronizationSession session, SynchronizationSession.Result result) {
        sessionOperation.onSessionAborted(session, result);
    }

    private SessionEventForwarder(SessionOperation sessionOperation) {
        super();
        this.sessionOperation = sessionOperation;
    }

    /* synthetic tag */
    SessionEventForwarder(SessionOperation x0, SyntheticTagK x1) {
        this(x0);
    }
}
