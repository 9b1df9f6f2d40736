package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;

class ProcessEventForwarder
        implements CommandProcessListener {

    final SessionOperation sessionOperation;

    @Override
    public void onStarted(CommandProcess process, CommandProcess.Result result) {
        sessionOperation.onProcessStarted(process, result);
    }

    @Override
    public void onFinished(CommandProcess process, CommandProcess.Result result) {
        sessionOperation.onProcessFinished(process, result);
    }

    private ProcessEventForwarder(SessionOperation sessionOperation) {
        super();
        this.sessionOperation = sessionOperation;
    }

    /* synthetic tag */
    ProcessEventForwarder(SessionOperation x0, SyntheticTagK x1) {
        this(x0);
    }
}
