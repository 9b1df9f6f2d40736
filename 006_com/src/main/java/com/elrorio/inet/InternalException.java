package com.elrorio.inet;

class InternalException extends Exception {

	// constructors

	private InternalException() {
	}

	InternalException(RequestContext context) {
		this();
	}

}
