package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.SubmitState;
import com.elrorio.inet.synchronizer.operation.AdministratorSession;

class SessionSubmitTask implements Runnable {

    final AdministratorSession session;
    final String sessionId;
    final ApiServer apiServer;


    SessionSubmitTask(
            ApiServer apiServer,
            AdministratorSession session,
            String sessionId
    ) {
        this.apiServer = apiServer;
        this.session = session;
        this.sessionId = sessionId;
    }


    @Override
    public void run() {
        try {
            session.submit(sessionId);
            SessionParameter.SUBMIT_STATE.set(apiServer.httpSession, SubmitState.done());
        } catch (Throwable e) {
            SessionParameter.SUBMIT_STATE.set(apiServer.httpSession, SubmitState.error(e));
        }
    }

}
