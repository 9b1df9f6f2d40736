package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ItemEventHandler extends EventHandler {

	void visitItem(BareEvent event);

}
