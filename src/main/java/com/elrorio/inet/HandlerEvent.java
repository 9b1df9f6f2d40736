package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class HandlerEvent extends AbstractHandledEvent {
  //~ Instance Variables ////////////////////////////////////////////////////////////////////////////////////////////////

  private final NamedEvent source;

  //~ Constructor ///////////////////////////////////////////////////////////////////////////////////////////////////////

  public HandlerEvent(Session session, NamedEvent source) {
    super(session);
    Assert.notNull(source);
    this.source = source;
  }

  //~ Public Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the source event.
   *
   * @return the source event.
   */
  public NamedEvent getSource() {
    return source;
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  public HandlerEvent fire() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  //~ Methods ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  protected void accept(EventHandler handler) {
    ((HandlerEventListener)handler).handle(this);
  }
}
