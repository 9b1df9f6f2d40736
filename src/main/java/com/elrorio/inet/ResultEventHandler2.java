package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler for handling OtherNullaryEvent.
 */
public interface ResultEventHandler2 extends EventHandler {

  void onResult(OtherNullaryEvent event);
}
