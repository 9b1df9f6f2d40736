package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseHandler extends EventHandler {
  void onConnection(ConnectionEvent event);
}
