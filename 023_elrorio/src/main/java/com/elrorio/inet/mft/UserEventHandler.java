package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface UserEventHandler extends EventHandler {

  public void handle(UserEvent userEvent);

}
