package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ControlEventHandler extends EventHandler {

	public void handle(ServerEvent request);

}
