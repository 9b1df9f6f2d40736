package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ServiceEventHandler extends EventHandler {

  public void onServiceEvent(ServiceEvent serviceEvent);

}
