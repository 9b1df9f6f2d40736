package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.ConnectionTracker;
import com.elrorio.inet.gateway.adapter.GatewayConnectionHandler;

class ProxyAdapterListener implements ConnectionTracker {
	
	final AgentServer owner;
	
	private ProxyAdapterListener(final AgentServer agentServer) {
		this.owner = agentServer;
	}
	
	@Override
	public void handlerStopped(final GatewayConnectionHandler handler) {
		owner.reconnect();
	}
	
	@Override
	public void handlerClosed(final GatewayConnectionHandler handler) {
		owner.reconnect();
	}
	
	ProxyAdapterListener(final AgentServer agentServer, final PrivateAccessMarker marker) {
		this(agentServer);
	}
}
