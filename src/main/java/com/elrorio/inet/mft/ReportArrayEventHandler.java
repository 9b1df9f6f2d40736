package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ReportArrayEventHandler extends EventHandler {

  public void handle(ReportArrayEvent reportArrayEvent);

}
