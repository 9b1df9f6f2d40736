package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EnHandler extends EventHandler 
{
	
	void handle17(InEvent event);

}
