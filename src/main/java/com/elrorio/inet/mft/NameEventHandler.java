package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface NameEventHandler extends EventHandler {

  public void handle(NameEvent nameEvent);

}
