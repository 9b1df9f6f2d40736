package com.elrorio.inet;

import com.elrorio.util.CancellableEvent;
import com.elrorio.util.EventException;

public class InetCancelException extends EventException {

	// constructors

	public InetCancelException(CancellableEvent source) {
		super(source);
	}

}
