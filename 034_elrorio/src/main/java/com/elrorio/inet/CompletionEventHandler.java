package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface CompletionEventHandler extends EventHandler {

	void onResult(ExecRequest request);
}
