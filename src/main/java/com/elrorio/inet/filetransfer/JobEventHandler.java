package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface JobEventHandler extends EventHandler {

	void handle(final LocalizedPropertiesEvent evt);
}
