package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class EmptyEvent implements ConsumableEvent<EmptyEventListener> {
	
	@Override
	public boolean accept(EmptyEventListener visitor, EventContext context) throws EventException {
		visitor.visit(this, context);
		return false;
	}

	@Override
	public void onNotHandled() throws EventException {
		// noop
	}
}
