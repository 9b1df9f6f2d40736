/*
 * Event handler interface with one callback for targeted transfer events.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler3 extends EventHandler {
  void handleTransfer(TargetedEvent targetedEvent);
}
