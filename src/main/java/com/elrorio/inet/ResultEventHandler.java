package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link StatusEvent}.
 * @see StatusEvent
 */
public interface ResultEventHandler extends EventHandler {

  /**
   * Handles a {@link StatusEvent}.
   * @param event the event to handle.
   */
  void handle(StatusEvent event);

}
