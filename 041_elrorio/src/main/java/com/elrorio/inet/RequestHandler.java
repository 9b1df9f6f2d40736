package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * <code>Request</code> message handler.
 */
public interface RequestHandler extends Handler {

	/**
	 * Handles <code>Request</code> message.
	 * 
	 * @param event      event that contains message object
	 * @param connection MessageConnection message was send on
	 * @see RequestEvent
	 */
	public void handle(RequestEvent event, MessageConnection<ConnectionMessage> connection);
}
