package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface MftEventHandler  extends
  EventHandler {

  void handle(MftEvent event);
}
