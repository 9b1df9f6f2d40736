package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface DataEventHandler3 extends EventHandler
{
	void handleEvent(DispatchEvent event);
}
