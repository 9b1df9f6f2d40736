package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ShellEventHandler extends EventHandler {

	public abstract void handle(BareEvent bareevent);

}
