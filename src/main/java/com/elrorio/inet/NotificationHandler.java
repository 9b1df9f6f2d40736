package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * <code>Notify</code> message handler.
 */
public interface NotificationHandler extends Handler {

	/**
	 * Handles <code>Notify</code> message.
	 *
	 * @param event event that contains message object
	 * @param connection MessageConnection message was send on
	 * @see NotifyEvent
	 */
	public void handle(NotifyEvent event, MessageConnection<ConnectionMessage> connection);
}
