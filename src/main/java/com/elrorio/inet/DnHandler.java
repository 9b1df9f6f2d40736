package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface DnHandler extends EventHandler
{
	
	void handle16(TargetEvent event);

}
