package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.util.event.EventHandler;

public class GetChannelIdRequest extends ContextEvent 
{
    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public GetChannelIdRequest(ConnectionContext context)
    {
        super(context);
    }

    public long getId()
    {
        return channelId;
    }

    public void setId(final long channelId)
    {
        this.channelId = Long.valueOf(channelId);
        setHandled();
    }

    private Long channelId;
    
    public GetChannelIdRequest fire() 
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    public interface Handler extends EventHandler 
    {
        void handle(GetChannelIdRequest request);
    }
}
