package com.elrorio.inet;

import com.elrorio.util.CancellableEvent;
import com.elrorio.util.EventException;

public class InetRequestException extends EventException {

	// constructors

	public InetRequestException(CancellableEvent source, String s) {
		super(source, s);
	}
}
