package com.elrorio.inet;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class InetCancelException extends EventException {

	// constructors

	public InetCancelException(ConsumableEvent source) {
		super(source);
	}

}
