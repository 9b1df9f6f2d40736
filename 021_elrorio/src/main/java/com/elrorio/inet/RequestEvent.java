package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class RequestEvent extends AbstractEvent {
  private final Connection2 request;

  public RequestEvent(EventContext context, Connection2 request) {
    super(context);
    Assert.notNull(request);
    this.request = request;
  }

  public Connection2 getRequest() {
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
