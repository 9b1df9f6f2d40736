package com.pelvonia.asteria.security.aac.client;

// Written from its callers: AACClient, RepositoryUtil, GeneralConnectionManager, TimerComponent, StatisticsSender, ApiClientUtil.
// An ASOAPException: the AAC client asks its server by SOAP, so a caller that handles the SOAP
// failures of an AAC call (TriggerController) handles these too.

import com.pelvonia.asteria.soap.ASOAPException;

/**
 * A failure of the access control (AAC) service: a refused login, an unknown user, or no
 * service to ask.
 */
public class AACException extends ASOAPException {
	private static final long serialVersionUID = 1L;

	public AACException(String message) {
		super(message);
	}

	public AACException(Throwable cause) {
		super(cause);
	}
}
