package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResultHandler extends EventHandler {
	public void handleResult(ServiceDescriptorEvent input);
}
