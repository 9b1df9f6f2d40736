package com.pelvonia.asteria.security.aac;

// Written from its callers: FlowEngine (holds the engine's client), TimerComponent and
// UserManagerAdapter (check a user's password with getUser), RepositoryUtil.
// A stand-in: the real client signs users in at the AAC server, and no part holds it. This one
// refuses every sign-in and lookup.

import com.pelvonia.asteria.security.aac.client.AACException;

/**
 * The client of the access control (AAC) server, as a stand-in that refuses: no AAC server is
 * reachable from this build, so every sign-in and user lookup fails with AACException.
 */
public class AACClient {

	public AACClient() {
	}

	/**
	 * Signs the user in with the password.
	 * @throws AACException always: no AAC server to ask
	 */
	public User getUser(String canonicalName, Password password) throws AACException {
		throw new AACException("No AAC server: sign-in of " + canonicalName + " refused");
	}

	/**
	 * Looks the user up.
	 * @throws AACException always: no AAC server to ask
	 */
	public User getUser(String canonicalName) throws AACException {
		throw new AACException("No AAC server: user " + canonicalName + " unknown");
	}

	/**
	 * Ends the client's use of the server.
	 */
	public void terminate() {
	}
}
