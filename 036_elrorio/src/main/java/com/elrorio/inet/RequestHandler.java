package com.elrorio.inet;

import com.elrorio.util.AltCallback;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;

public interface RequestHandler extends AltCallback {

	void handle(IncomingRequest request, EventBus eventBus) throws EventException;
}
