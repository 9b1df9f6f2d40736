package com.elrorio.inet;

import java.util.EventListener;

public interface ProtocolEventListener extends EventListener {
  void onStatusEvent(StatusEvent event);
  void onProgressEvent(ProgressEvent event);
  void onErrorEvent(ErrorEvent event);
}
