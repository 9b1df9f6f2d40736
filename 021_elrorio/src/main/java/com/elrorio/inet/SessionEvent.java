package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class SessionEvent extends EventRequestBase {

  public SessionEvent(Session aSource) {
    super(aSource);
  }
  
  @Override
  protected void accept(EventHandler aHandler)
  {
    ((SessionEventHandler)aHandler).handle(this);
  }

}
