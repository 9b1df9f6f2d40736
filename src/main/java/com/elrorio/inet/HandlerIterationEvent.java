/*
 * Event whose dispatchToHandlers runs the inherited handler iteration. accept treats each handler
 * as a QueryListener and calls its onQuery with this event.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class HandlerIterationEvent extends AbstractEvent {
  public HandlerIterationEvent(EventContext context) {
    super(context);
  }

  /**
   * Dispatches itself to handlers
   */
  public void dispatchToHandlers() {
    iterateHandlers();
  }

  @Override
  protected void accept(EventHandler handler) {
    QueryListener queryListener = (QueryListener)handler;
    queryListener.onQuery(this);
  }

}
