package com.pelvonia.asteria.security.aac;

// A stand-in beside the AACClient stand-in: the AAC server's refusal of a password. No AAC server
// is reachable from this build, so nothing throws it here; the callers (PasswordController,
// TriggerController) catch it to report a wrong password.

import com.pelvonia.asteria.security.aac.client.AACException;

/**
 * The AAC server refused the password given for a user.
 */
public class InvalidPasswordException extends AACException {

	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String message) {
		super(message);
	}
}
