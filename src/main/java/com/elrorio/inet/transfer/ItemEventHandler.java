package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventHandler;

public interface ItemEventHandler extends EventHandler {

  void handle(GroupsEvent event);
}
