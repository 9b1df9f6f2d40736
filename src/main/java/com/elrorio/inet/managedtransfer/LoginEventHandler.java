package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventHandler;

public interface LoginEventHandler extends EventHandler {
  void handle(LoginEvent event);
}
