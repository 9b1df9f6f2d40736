package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseEventHandler extends EventHandler {

	void onNotice(ParameterizedEvent2 event);
}
