/*
 * Maps each message class to the handler that processes it. Lookup uses a message's exact runtime
 * class, so subclasses are not matched, and an unregistered class yields null.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.handlers.MessageHandler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class HandlerFactory {


	private Map handlers;
	
	
	public HandlerFactory(MessageHandler[] handlers) {
		Assert.notNull(handlers);
		this.handlers = new HashMap();
		for (int i = 0; i < handlers.length; i++) {
			MessageHandler handler = handlers[i];
			// If two handlers report the same message class, the later one replaces the earlier.
			this.handlers.put(handler.getMessageClass(), handler);
		}
	}
	

	public MessageHandler[] getHandlers() {
		Collection collection = handlers.values();
		return (MessageHandler[]) collection.toArray(
			new MessageHandler[collection.size()]);
	}
	
	
	public MessageHandler getHandler(Message message) {
		return (MessageHandler) handlers.get(message.getClass());
	}


}
