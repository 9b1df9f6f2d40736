package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * This event is fired when a {@link com.elrorio.inet.protocol.Session} services
 * need to know a Channel's ID.
 */
public class GetChannelIdRequest extends AbstractSessionRequest
{
	// ----- Constructors ------------------------------------------------------------------------
	/**
	 * Constructs a new GetChannelIdRequest.
	 *
	 * The Session parameter is the Session that generated this request.
	 *
	 * To complete a GetChannelIdRequest, the following steps must be taken.
	 *
	 * 1. Create a GetChannelIdRequest object.
	 * 2. Fire the request -- use the returned value in all further processing.
	 * 3. Examine the GetChannelIdRequest to determine the result of the request.
	 *    If the request was not handled, assume that the operation failed.
	 * 4. Send a response based on the result of the operation described above.
	 */
	public GetChannelIdRequest(Session aSession)
	{
		super(aSession);
	}
	// ----- Public Interface --------------------------------------------------------------------
	/**
	 * This method returns the result of this request if the request was handled.
	 */
	public long getId()
	{
		// Unboxing throws NullPointerException if no handler has called setId.
		return id.longValue();
	}
	/**
	 * This method is called to notify the Session Services that the
	 * Channel ID requested by this event is being returned.
	 */
	public void setId(long anId)
	{
		// Also marks the request handled, which is what fire() checks.
		id = new Long(anId);
		setHandled();
	}
	/**
	 * Fires this event.
	 */
	public GetChannelIdRequest fire()
	{
		// All bound handlers run before the check, so a request that none of them answered fails
		// here.
		iterateHandlers();
		assertHandled();

		return this;
	}
	// ----- Implementation of SessionRequest ----------------------------------------------------
	protected void accept(EventHandler aHandler)
	{
		((Handler)aHandler).handle(this);
	}
	// ----- Inner Classes -----------------------------------------------------------------------
	/**
	 * This interface defines what services support when they handle
	 * this event.
	 */
	public interface Handler extends EventHandler
	{
		void handle(GetChannelIdRequest aRequest);
	}
	// ----- Instance Data -----------------------------------------------------------------------
	/** The channel ID. */
	private Long id;
}
