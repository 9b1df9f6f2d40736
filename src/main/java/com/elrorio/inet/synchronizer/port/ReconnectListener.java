package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.SessionEvent;
import com.elrorio.inet.synchronizer.adapter.SessionListener;

class ReconnectListener implements SessionListener {

    final AgentPort agentPort;

    ReconnectListener(AgentPort port) {
        agentPort = port;
    }

    @Override
    public void onSessionStart(SessionEvent event) {
        agentPort.reconnect();
    }

    @Override
    public void onSessionEnd(SessionEvent event) {
        agentPort.reconnect();
    }
}
