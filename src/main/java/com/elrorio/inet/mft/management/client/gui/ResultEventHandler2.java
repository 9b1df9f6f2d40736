package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ResultEventHandler2
		extends EventHandler
{

	public abstract void handle(ServiceEvent serviceevent);
}
