package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class AddChannelRequest extends ContextEvent2
{
  private final Channel channel;

  public AddChannelRequest(ConnectionContext context, Channel channel)
  {
    super(context);
    Assert.notNull(channel);
    this.channel = channel;
  }

  public Channel getChannel()
  {
    return channel;
  }

  @Override
  public void setHandled()
  {
    super.setHandled();
  }

  public AddChannelRequest fire() throws HandleException
  {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler eventHandler)
  {
    ((Handler)eventHandler).handle(this);
  }

  public static interface Handler extends EventHandler
  {
    public void handle(AddChannelRequest request);
  }
}
