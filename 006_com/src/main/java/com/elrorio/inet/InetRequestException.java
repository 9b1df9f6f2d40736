package com.elrorio.inet;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventException;

public class InetRequestException extends EventException {

	// constructors

	public InetRequestException(ConsumableEvent source, String s) {
		super(source, s);
	}
}
