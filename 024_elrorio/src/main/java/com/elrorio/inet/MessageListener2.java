package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface MessageListener2 extends EventHandler {

  public abstract void onMessage(NotificationEvent2 event);

}
