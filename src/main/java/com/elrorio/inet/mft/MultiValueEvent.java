package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventNotHandledException;
import com.elrorio.util.Parameters;

public class MultiValueEvent implements ConsumableEvent<MultiValueEventListener> {
	
	public final String key;
	public final String[] values;
	
	public MultiValueEvent(String key, String... values) {
		Parameters.assertNotNull(key);
		this.key = key;
		Parameters.assertNotNull(values);
		this.values = values;
	}

	@Override
	public boolean accept(MultiValueEventListener visitor, EventContext context) throws EventException {
		visitor.visit(this, context);
		return true;
	}

	@Override
	public void onNotHandled() throws EventException {
		throw new EventNotHandledException(this);
	}
}
