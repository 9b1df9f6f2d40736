package com.pelvonia.asteria.flowengine2.client;

// A stand-in for the flow server's client that runs flows, which no part holds: the protocol of
// the flow server host program shows in no file. It keeps its AsteriaClient; every call of the
// server fails with AsteriaClientException ("flow service not reachable").

import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.soap.FlowRequest;

/**
 * Runs flows at the flow server, made with an AsteriaClient.
 */
public class FlowExecuteClient {

	private static final String NOT_REACHABLE = "flow service not reachable";

	private final AsteriaClient _client;

	public FlowExecuteClient(AsteriaClient client) {
		_client = client;
	}

	public AsteriaClient getClient() {
		return _client;
	}

	/**
	 * Has the flow server run the flow of the request.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void post(FlowRequest request) throws AsteriaClientException {
		throw new AsteriaClientException(NOT_REACHABLE + ": " + _client.getUrl());
	}
}
