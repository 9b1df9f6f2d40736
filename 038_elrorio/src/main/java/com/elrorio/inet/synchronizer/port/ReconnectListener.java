package com.elrorio.inet.synchronizer.port;

import com.elrorio.inet.synchronizer.adapter.AdapterConnectionHandler;
import com.elrorio.inet.synchronizer.adapter.ConnectionHandlerListener;

class ReconnectListener implements ConnectionHandlerListener {

	final PortService service;

	ReconnectListener(PortService service) {
		this.service = service;
	}

	@Override
	public void connectionLost(AdapterConnectionHandler handler) {
		service.reconnect();
	}

	@Override
	public void connectionFailed(AdapterConnectionHandler handler) {
		service.reconnect();
	}

}
