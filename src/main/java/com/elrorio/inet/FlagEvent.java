package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FlagEvent
    extends AbstractEvent {

  // constructors ---------------------------------------------------------------------------------

  public FlagEvent(EventContext context) {
    super(context);
  }

  // event context callbacks ----------------------------------------------------------------------

  /**
   * Sets this event to be handled to indicate that no further handling of the event is required.
   */
  @Override
  public void setHandled() {
    super.setHandled();
  }

  // public ---------------------------------------------------------------------------------------

  public FlagEvent iterate() {
    iterateHandlers();
    return this;
  }

  // AbstractEvent implementation ----------------------------------------

  @Override
  protected void accept(EventHandler handler) {
    ((FlagEventHandler) handler).handle(this);
  }

}
