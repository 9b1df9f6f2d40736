package com.pelvonia.asteria.flowengine2.client;

// A stand-in for the flow server's administration client, which no part holds: the protocol of
// the flow server host program shows in no file. It keeps its AsteriaClient; every call of the
// server fails with AsteriaClientException ("flow service not reachable").

import com.pelvonia.asteria.command.CommandResponse;
import com.pelvonia.asteria.communication.client.AsteriaClient;
import com.pelvonia.asteria.communication.client.AsteriaClientException;
import com.pelvonia.asteria.flowengine2.server.ServerInformation;

import java.util.List;

/**
 * Administration calls of the flow server, made with an AsteriaClient.
 */
public class FlowAdminClient {

	private static final String NOT_REACHABLE = "flow service not reachable";

	private final AsteriaClient _client;

	public FlowAdminClient(AsteriaClient client) {
		_client = client;
	}

	public AsteriaClient getClient() {
		return _client;
	}

	/** The URL of the flow server. */
	public String getURL() {
		return _client.getUrl();
	}

	/**
	 * Runs the command with its arguments at the flow server.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public CommandResponse executeCommand(String command, String[] args) throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Clears the flow server's cache of the AAC users.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void clearAAC() throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Clears the flow server's cache of the projects.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void clearProject() throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * Clears the flow server's cache of the connections.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void clearConnection() throws AsteriaClientException {
		throw notReachable();
	}

	/**
	 * The server the client is connected to.
	 * @throws FlowClientException always: no flow server to ask
	 */
	public ServerInformation getServerInfo() throws FlowClientException {
		throw notReachableFlow();
	}

	/**
	 * The servers of the cluster.
	 * @throws FlowClientException always: no flow server to ask
	 */
	public List<ServerInformation> getServerInfoList() throws FlowClientException {
		throw notReachableFlow();
	}

	/**
	 * Renames the server the client is connected to.
	 * @throws FlowClientException always: no flow server to ask
	 */
	public boolean updateMyServerName(String name) throws FlowClientException {
		throw notReachableFlow();
	}

	/**
	 * Removes the server from the cluster, purging its data when asked.
	 * @throws FlowClientException always: no flow server to ask
	 */
	public void deleteServer(String serverId, boolean purge) throws FlowClientException {
		throw notReachableFlow();
	}

	private FlowClientException notReachableFlow() {
		return new FlowClientException(NOT_REACHABLE + ": " + _client.getUrl());
	}

	private AsteriaClientException notReachable() {
		return new AsteriaClientException(NOT_REACHABLE + ": " + _client.getUrl());
	}
}
