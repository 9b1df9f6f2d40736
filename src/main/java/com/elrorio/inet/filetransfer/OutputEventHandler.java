package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface OutputEventHandler extends EventHandler {
	void handle(final GroupEvent evt);
}
