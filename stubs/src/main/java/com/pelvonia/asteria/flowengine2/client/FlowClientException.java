package com.pelvonia.asteria.flowengine2.client;

// A stand-in for the exception of the flow server's clients (FlowAdminClient and the others),
// which no part holds: the protocol of the flow server host program shows in no file. The
// stand-in clients throw it with "flow service not reachable". It is an IOException (its callers
// let it pass as one).

import java.io.IOException;

/**
 * A call of the flow server through one of its clients failed.
 */
public class FlowClientException extends IOException {

	private static final long serialVersionUID = 1L;

	public FlowClientException(String message) {
		super(message);
	}

	public FlowClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public FlowClientException(Throwable cause) {
		super(cause);
	}
}
