package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler {
	public void handleTransfer(DatedEvent event);
}
