package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NoArgsEventHandler extends EventHandler {

	void visitNoArgs(NoArgsEvent event);

}
