package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * The request for receiving message from data channel.
 */
public class ReceiveMessageRequest extends AbstractSessionRequest {

	
	/**
	 * Stays null until a handler calls setMessage.
	 */
	private Message message;
	

	/**
	 * Creates a new instance of {@link ReceiveMessageRequest} for specified
	 * <tt>session</tt>.
	 * 
	 * @param session
	 */
	public ReceiveMessageRequest(Session session) {
		super(session);
	}

	
	/**
	 * Get received message.
	 * 
	 * @return the message or null, if no message has been set.
	 */
	public Message getMessage() {
		return message;
	}

	/**
	 * Set the processed message.
	 * 
	 * @param message
	 */
	public void setMessage(Message message) {
		// Storing the message also marks the request handled, so a handler answers only through
		// this call.
		Assert.notNull(message);
		this.message = message;
		setHandled();
	}

	
	/**
	 * Fires the request to registered handlers.
	 * 
	 * @return this instance.
	 * @throws HandleException
	 */
	public ReceiveMessageRequest fire() throws HandleException {
		// assertHandled checks that some handler supplied a message through setMessage.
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
	 * Receive message request handler.
	 */
	public interface Handler extends EventHandler {
		
		void handle(ReceiveMessageRequest request);
		
	}


}
