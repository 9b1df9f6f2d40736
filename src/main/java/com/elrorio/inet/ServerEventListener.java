/*
 * EventHandler subtype whose single method receives a ServerEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ServerEventListener extends EventHandler {
  void onServerEvent(ServerEvent event);
}
