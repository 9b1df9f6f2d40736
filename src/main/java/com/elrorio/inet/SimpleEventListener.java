/*
 * EventHandler subtype whose single method receives a SimpleEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface SimpleEventListener extends EventHandler {
  void onSimpleEvent(SimpleEvent event);
}
