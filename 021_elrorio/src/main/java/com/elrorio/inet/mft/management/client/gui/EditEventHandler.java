package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface EditEventHandler extends EventHandler {

	public void handle(ServiceEvent2 event);

}
