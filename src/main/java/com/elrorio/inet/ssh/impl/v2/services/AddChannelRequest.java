package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Request to add specified channel to session.
 */
public class AddChannelRequest extends AbstractSessionRequest
{
    final private Channel channel;

    /**
     * Creates new instance.
     *
     * @param session session to add channel to.
     * @param channel channel instance, must not be <code>null</code>.
     */
    public AddChannelRequest( Session session, Channel channel )
    {
        super( session );
        // Null is rejected here so handlers can use getChannel() without a check.
        Assert.notNull( channel );
        this.channel = channel;
    }

    /**
     * Returns channel instance.
     *
     * @return channel instance.
     */
    public Channel getChannel()
    {
        return channel;
    }

    /**
     * Overridden so handlers such as ConnectionService can mark this request handled. fire() fails
     * unless one of them does.
     */
    public void setHandled()
    {
        super.setHandled();
    }

    /**
     * Fires request.
     *
     * @return request instance.
     *
     * @exception HandleException if request was not handled during firing.
     */
    public AddChannelRequest fire()
        throws HandleException
    {
        iterateHandlers();
        // Throws HandleException when no handler claimed the request. With ConnectionService that
        // happens when a channel with the same local number is already registered.
        assertHandled();

        return this;
    }

    protected void accept( EventHandler handler )
    {
        ( ( Handler )handler ).handle( this );
    }

    /**
     * Implemented by all types that can handle <code>AddChannelRequest</code> event.
     */
    public interface Handler
        extends EventHandler
    {
        /**
         * Called when handling <code>AddChannelRequest</code> event.
         *
         * @param request request being fired.
         */
        public void handle( AddChannelRequest request );
    }
}
