package com.pelvonia.asteria.flowengine2.ashttpd;

// A stand-in for the flow server's client of its web context settings, which no part holds: the
// protocol of the flow server host program shows in no file. It keeps its AsteriaClient; every
// call of the server fails with AsteriaClientException ("flow service not reachable").

import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.security.aac.User;

/**
 * Reads and changes the web context settings of the flow server, through an AsteriaClient.
 */
public class ContextSettingClient {

	private static final String NOT_REACHABLE = "flow service not reachable";

	private final AsteriaClient _client;

	public ContextSettingClient(AsteriaClient client) {
		_client = client;
	}

	public AsteriaClient getClient() {
		return _client;
	}

	/**
	 * Every context of the server.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public ContextSetting[] listContext() throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * The context of the path, or null.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public ContextSetting getContext(String contextPath) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * The context of the user, or null.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public ContextSetting getContext(User user) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Adds or replaces the context.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void setContext(ContextSetting setting) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Removes the context of the path.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void removeContext(String contextPath) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Makes the server read its context settings again.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void reloadSetting() throws AsteriaClientException {
		throw notReachable();
	}

	private AsteriaClientException notReachable() {
		return new AsteriaClientException(NOT_REACHABLE + ": " + _client.getUrl());
	}
}
