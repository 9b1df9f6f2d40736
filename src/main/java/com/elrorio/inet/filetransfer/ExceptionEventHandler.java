package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface ExceptionEventHandler extends EventHandler {
	void handle(ContentEvent evt);
}
