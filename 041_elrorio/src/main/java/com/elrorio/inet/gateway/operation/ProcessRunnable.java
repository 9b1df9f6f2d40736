package com.elrorio.inet.gateway.operation;

class ProcessRunnable implements Runnable {

    private final AgentSession session;

    ProcessRunnable(AgentSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.agentPool.process();
    }
}
