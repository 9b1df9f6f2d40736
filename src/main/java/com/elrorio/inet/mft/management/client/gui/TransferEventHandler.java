package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler {

	public void handle(KeyPairEvent e);
}
