package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface FieldEventHandler extends EventHandler {

	public abstract void handleFieldEvent(FieldEvent event);
}
