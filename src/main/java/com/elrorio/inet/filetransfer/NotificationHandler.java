package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventHandler;

public interface NotificationHandler extends EventHandler {

  void handle(ValueEvent event);

}
