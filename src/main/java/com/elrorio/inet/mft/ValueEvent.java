package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

public class ValueEvent implements ConsumableEvent<ValueEventListener> {
	
	public final String source;
	public final String target;
	public final String message;
	public final boolean flag;
	
	public ValueEvent(String source, String target, String message, boolean flag) {
		Parameters.assertNotNull(target);
		this.source = source;
		Parameters.assertNotNull(target);
		this.target = target;
		Parameters.assertNotNull(message);
		this.message = message;
		this.flag = flag;
	}

	@Override
	public boolean accept(ValueEventListener visitor, EventContext context) throws EventException {
		visitor.handle(this, context);
		return true;
	}

	@Override
	public void onNotHandled() throws EventException {
		throw new EventNotHandledException(this);
	}
}
