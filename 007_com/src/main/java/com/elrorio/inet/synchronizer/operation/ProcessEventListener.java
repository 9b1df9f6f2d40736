/*
 * Adapts command process callbacks to the agent session that owns this listener, forwarding start
 * and completion events with their process and result unchanged.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;

class ProcessEventListener implements CommandProcessListener {

    /**
     * Set once at construction; every callback goes to this one session.
     */
    private final AgentSession session;

    ProcessEventListener(AgentSession session) {
        this.session = session;
    }

    @Override
    public void onStarted(CommandProcess process, CommandProcess.Result result) {
        session.onProcessStarted(process, result);
    }

    @Override
    public void onCompleted(CommandProcess process, CommandProcess.Result result) {
        session.onProcessCompleted(process, result);
    }

}
