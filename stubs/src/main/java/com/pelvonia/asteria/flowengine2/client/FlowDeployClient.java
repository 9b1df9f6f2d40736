package com.pelvonia.asteria.flowengine2.client;

// A stand-in for the flow server's deployment client, which no part holds: the protocol of the
// flow server host program shows in no file. It keeps its AsteriaClient; every call of the server
// fails with AsteriaClientException ("flow service not reachable").

import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.flowengine2.trigger2.polling.PollingTrigger;

/**
 * Deployment calls of the flow server, made with an AsteriaClient.
 */
public class FlowDeployClient {

	private static final String NOT_REACHABLE = "flow service not reachable";

	private final AsteriaClient _client;

	public FlowDeployClient(AsteriaClient client) {
		_client = client;
	}

	public AsteriaClient getClient() {
		return _client;
	}

	/**
	 * The triggers of the type (of every user when allUsers).
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public Trigger[] getTriggerList(String triggerType, boolean allUsers) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void registerTrigger(Trigger trigger) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Replaces the trigger with the new one.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void updateTrigger(Trigger trigger, Trigger newTrigger) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void unregisterTrigger(Trigger trigger) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void pauseTrigger(Trigger trigger) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void resumeTrigger(Trigger trigger) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Makes the polling trigger poll now, without waiting for its interval.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void kickPolling(PollingTrigger trigger) throws AsteriaClientException {
		throw notReachable();
	}

	private AsteriaClientException notReachable() {
		return new AsteriaClientException(NOT_REACHABLE + ": " + _client.getUrl());
	}
}
