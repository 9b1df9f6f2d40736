package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface SessionEventHandler extends EventHandler {

	public void handle(DomainResourceLoader trackable);

}
