package com.pelvonia.asteria.security.aac;

// A stand-in beside the AACClient stand-in: the AAC client library, which no part holds.

/**
 * The user lacks the AAC role that a call needs. Unchecked: the callers catch it where they map
 * it to their own error (ControllerBase, AccountController) and let it pass elsewhere
 * (ConnectionController).
 */
public class RoleException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String _rolename;

	public RoleException(String rolename) {
		super("No role: " + rolename);
		_rolename = rolename;
	}

	public String getRolename() {
		return _rolename;
	}
}
