package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NullaryEvent}.
 * @see NullaryEvent
 */
public interface TypedEventHandler extends EventHandler {

  /**
   * Handles {@link NullaryEvent}.
   * @param event the event to handle.
   */
  void handle(NullaryEvent event);

}
