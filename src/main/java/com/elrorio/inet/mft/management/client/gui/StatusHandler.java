package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface StatusHandler extends EventHandler {
	public void handleResponse(KeyPairEvent event);
}
