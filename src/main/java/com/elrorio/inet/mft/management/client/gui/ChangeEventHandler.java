package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public interface ChangeEventHandler extends EventHandler {

  void handleChange(LoginEvent event);
}
