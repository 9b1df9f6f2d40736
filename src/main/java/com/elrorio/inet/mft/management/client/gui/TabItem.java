package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface TabItem extends EventHandler {

	public abstract void handleDescriptorAccessEvent(DescriptorAccessEvent accessEvent);
}
