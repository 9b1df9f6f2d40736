package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * This event is fired when a {@link com.elrorio.inet.protocol.Session} services
 * need to know information about a Channel
 */
public class GetChannelRequest extends AbstractSessionRequest
{
	// ----- Constructors ------------------------------------------------------------------------
	/**
	 * Constructs a new GetChannelRequest.
	 *
	 * The Session parameter is the Session that generated this request.
	 * The id parameter is the ID of the Channel whose data is being requested.
	 *
	 * To complete a GetChannelRequest, the following steps must be taken.
	 *
	 * 1. Create a GetChannelRequest object.
	 * 2. Fire the request -- use the returned value in all further processing.
	 * 3. Examine the GetChannelRequest to determine the result of the request.
	 *    If the request was not handled, assume that the operation failed.
	 * 4. Send a response based on the result of the operation described above.
	 */
	public GetChannelRequest(Session session, long anId)
	{
		super(session);

		// The ID is fixed at construction. Handlers use it to find the channel.
		id = anId;
	}
	// ----- Public Interface --------------------------------------------------------------------
	/**
	 * This method returns the Channel ID of this request.
	 */
	public long getId()
	{
		return id;
	}
	/**
	 * This method returns the result of this request if the request was handled.
	 */
	public Channel getChannel()
	{
		// Stays null until a handler calls setChannel.
		return channel;
	}
	/**
	 * This method is called to notify the Session Services that the
	 * Channel requested by this event is being returned.
	 */
	public void setChannel(Channel aChannel)
	{
		// Null is rejected, so a handled request always carries a channel.
		Assert.notNull(aChannel);

		channel = aChannel;
		setHandled();
	}
	/**
	 * Fires this event.
	 */
	public GetChannelRequest fire() throws HandleException
	{
		// Fails after all handlers have run if none of them supplied a channel.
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
	 * This interface defines what listeners support when they handle
	 * this event.
	 */
	public interface Handler extends EventHandler
	{ void handle(GetChannelRequest event); }
	// ----- Instance Data -----------------------------------------------------------------------
	/** The channel ID. */
	private final long id;

	/** The channel. */
	private Channel channel;
}
