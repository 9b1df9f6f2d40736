package com.pelvonia.asteria.communication.client;

// A stand-in for the flow server's SOAP client, which no part holds: the protocol of the flow
// server host program shows in no file. It keeps what it is given (the URL, the login state);
// every call of the server fails with AsteriaClientException ("flow service not reachable").

import com.pelvonia.asteria.security.aac.User;

/**
 * The client of one flow server, at its SOAP URL, in the session of a logged-in user.
 */
public class AsteriaClient {

	static final String NOT_REACHABLE = "flow service not reachable";

	private final String _url;
	private User _loginUser = null;

	public AsteriaClient(String url) {
		_url = url;
	}

	public String getUrl() {
		return _url;
	}

	/**
	 * Logs the user in for the session timeout (seconds).
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void login(User user, int timeout) throws AsteriaClientException {
		throw new AsteriaClientException(NOT_REACHABLE + ": " + _url);
	}

	/**
	 * Ends the session.
	 * @throws AsteriaClientException always: no flow server to ask
	 */
	public void logout() throws AsteriaClientException {
		throw new AsteriaClientException(NOT_REACHABLE + ": " + _url);
	}

	/** The user logged in, or null. */
	public User getLoginUser() {
		return _loginUser;
	}

	public boolean isLogined() {
		return _loginUser != null;
	}

	/** Whether the session at the server is alive: never, without a server. */
	public boolean isSessionAlived() {
		return false;
	}
}
