package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.Request;

/**
 * Exception indicating that a request failed.
 */
public class RequestFailureException2 extends Request.RequestException {

	public RequestFailureException2(Request request) {
		super(request);
	}

	public RequestFailureException2(Request request, String message) {
		super(request, message);
	}

	public RequestFailureException2(Request request, String message, Throwable cause) {
		super(request, message, cause);
	}

	public RequestFailureException2(Request request, Throwable cause) {
		super(request, cause);
	}
}
