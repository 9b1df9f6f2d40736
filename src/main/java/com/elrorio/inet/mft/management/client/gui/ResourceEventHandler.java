package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResourceEventHandler extends EventHandler {

	void handle(AccountTemplatesEvent event);
}
