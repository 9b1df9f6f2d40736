package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * The request to send message to data channel.
 */
public class SendMessageRequest extends AbstractSessionRequest {

	
	/**
	 * Fixed at construction and never null.
	 */
	private final Message message;


	/**
	 * Creates a new instance of {@link SendMessageRequest} for specified
	 * <tt>session</tt> and <tt>message</tt>. 
	 * 
	 * @param session
	 * @param message
	 */
	public SendMessageRequest(Session session, Message message) {
		super(session);
		Assert.notNull(message);
		this.message = message;
	}

	
	/**
	 * Get the message to send.
	 * 
	 * @return the message.
	 */
	public Message getMessage() {
		return message;
	}

	//sets message handled
	public void setHandled() {
		super.setHandled();
	}

	
	/**
	 * Fires the request to registered handlers.
	 * 
	 * @return this instance.
	 * @throws HandleException
	 */
	public SendMessageRequest fire() throws HandleException {
		// A send counts only if some handler called setHandled.
		iterateHandlers();
		assertHandled();
		return this;
	}

	
	/**
	 * Registered handlers must implement Handler, or the cast fails.
	 */
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}


	/**
	 * Send message request handler.
	 */
	public interface Handler extends EventHandler {
		
		void handle(SendMessageRequest request);
		
	}

}
