package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface UpdateEventHandler extends EventHandler {
	
	void onUpdate(UpdateEvent evt);

}
