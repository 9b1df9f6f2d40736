package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handler for PortRequest events.
 */
public interface RequestEventHandler2 extends EventHandler {

   public void handle(PortRequest portRequest);
}
