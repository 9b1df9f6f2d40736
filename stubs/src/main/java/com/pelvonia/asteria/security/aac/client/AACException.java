package com.pelvonia.asteria.security.aac.client;

// Written from its callers: AACClient, RepositoryUtil, GeneralConnectionManager, TimerComponent, StatisticsSender, ApiClientUtil.

/**
 * A failure of the access control (AAC) service: a refused login, an unknown user, or no
 * service to ask.
 */
public class AACException extends Exception {
	private static final long serialVersionUID = 1L;

	public AACException(String message) {
		super(message);
	}

	public AACException(Throwable cause) {
		super(cause);
	}
}
