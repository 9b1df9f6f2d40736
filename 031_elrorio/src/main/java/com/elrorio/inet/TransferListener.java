package com.elrorio.inet;

import java.util.EventListener;

public interface TransferListener extends EventListener {

  public void onEvent(ValueEvent event);
  public void onEvent(StatusEvent3 event);

  public void onEvent(FailureEvent event);

}
