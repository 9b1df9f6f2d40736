package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class RequestEvent extends ContextEvent {
  private final EventSource request;
  
  public RequestEvent(Session session, EventSource request) {
    super(session);
    Assert.notNull(request);
    this.request = request;
  }
  
  public EventSource getRequest() {
    return request;
  }
  
  @Override
  protected void accept(EventHandler handler) {
    ((RequestEventHandler)handler).handleResult(this);
  }
}
