package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.AbstractHandledEvent;
import com.elrorio.inet.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Event sent to a session to get the id to use in the next message.
 */

public class GetIdRequest extends AbstractHandledEvent {
	private Long id;
	public static int counter;

	/**
     * Create a new get id request event.
     *
     * @param  session Session on which this event occurred.
     */
	public GetIdRequest(Session session) {
		super(session);
	}

	/**
	 * Get the id to use in the next message.
	 *
	 * @return  The message id to use.
	 */
	public long getId() {
		return id.longValue();
	}

	/**
	 * Set the id to use in the next message.
	 *
	 * @param  value the id to use in the next message
	 */
	public void setId(long value) {
		id = new Long(value);
		setHandled();
	}

	/**
     * Fire this event on its session and assert that it was handled.
     *
     * @return  This object, for method chaining.
     */
	public GetIdRequest fire() {
		iterateHandlers();
		assertHandled();
		return this;
	}

    @Override
    protected void accept(EventHandler h) {
    	((GetIdRequest$Handler)h).handle(this);
    }
}
