package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Event referring to a <code>Session</code>, dispatched to <code>ResultEventHandler7</code> handlers.
 *
 * @see ResultEventHandler7
 */
public class RequestEvent2 extends AbstractEvent {

  private final Session target;

  public RequestEvent2(EventContext context, Session channel) {
    super(context);
    Assert.notNull(channel);
    this.target = channel;
  }

  public Session getTarget() {
    return target;
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  public RequestEvent2 dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler on) {
    ((ResultEventHandler7) on).handleRequest(this);
  }

}
