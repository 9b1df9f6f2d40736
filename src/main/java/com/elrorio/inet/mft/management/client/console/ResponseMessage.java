/*
 * Text reply for the console. It holds the output string, and send fires a SendMessageRequest for
 * it on its own session. MessageChannel.writeMessage prints this data with print, so no newline is
 * added unless the text already ends with one.
 */
package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class ResponseMessage extends Message {
	public ResponseMessage(final Session session, final String data) {
		super(session);
		Assert.isValidString(data);
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public String getName() {
		return "CONSOLE_RESPONSE_MSG";
	}

	public String getParametersString() {
		return new StringBuffer()
			.append("response=").append(data)
			.toString();
	}

	public void send() {
		// A HandleException from delivering the request is swallowed, so send never reports a
		// failed delivery to its caller.
		try {
			new SendMessageRequest(getSession(), this).fire();
		} catch (final HandleException e) {
			// ignored
		}
	}

	protected void accept(final EventHandler handler) {
		((Handler)handler).handle(this);
	}

	// fields

	private final String data;

	// inner classes

	public interface Handler extends EventHandler {
		void handle(ResponseMessage message);
	}
}
