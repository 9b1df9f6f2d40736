/*
 * EventHandler subtype whose single method receives a SequencedDataEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface SequencedDataEventListener extends EventHandler {
  void onSequencedDataEvent(SequencedDataEvent event);
}
