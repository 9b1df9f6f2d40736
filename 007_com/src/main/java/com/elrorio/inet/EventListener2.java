package com.elrorio.inet;

import java.util.EventListener;

public interface EventListener2 extends EventListener {

  void onEvent(ConnectEvent connectEvent);

  void onEvent(CompletedEvent completedEvent);

  void onEvent(ProgressEvent progressEvent);

}
