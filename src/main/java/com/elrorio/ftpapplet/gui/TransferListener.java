package com.elrorio.ftpapplet.gui;

import java.util.EventListener;

public interface TransferListener extends EventListener {

  public void onItemAdded(StatusEvent event);

  public void onItemRemoved(StatusEvent event);

}
