package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface InfoEventHandler  extends
  EventHandler {

  void handle(InfoEvent event);
}
