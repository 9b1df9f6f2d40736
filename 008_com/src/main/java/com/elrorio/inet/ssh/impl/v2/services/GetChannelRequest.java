package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class GetChannelRequest extends ContextEvent
{
    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    private final long channelId;

    public GetChannelRequest(ConnectionContext context, long channelId)
    {
        super(context);
        this.channelId = channelId;
    }

    public long getId()
    {
        return channelId;
    }

    public Channel getChannel()
    {
        return channel;
    }

    public void setChannel(Channel channel)
    {
        Assert.notNull(channel);
        this.channel = channel;
        setHandled();
    }

    private Channel channel;

    public GetChannelRequest fire() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    public interface Handler extends EventHandler {
        void handle(GetChannelRequest request);
    }
}
