package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ConnectionEventHandler extends EventHandler {
	void handle(final AccountCountRequest request);
}
