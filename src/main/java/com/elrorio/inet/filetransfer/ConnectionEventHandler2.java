package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ConnectionEventHandler2 extends EventHandler {
	void handle(final SubviewRequest request);
}
