/*
 * EventHandler subtype whose single handle method receives a VfsEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface VfsEventListener extends EventHandler {
  void handle(VfsEvent event);
}
