package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class RequestEvent extends AbstractEvent {
  private final Session request;

  public RequestEvent(EventContext context, Session request) {
    super(context);
    Assert.notNull(request);
    this.request = request;
  }

  public Session getRequest() {
    return request;
  }

  public void dispatch() {
    iterateHandlers();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((MessageHandler) handler).handle(this);
  }
}
