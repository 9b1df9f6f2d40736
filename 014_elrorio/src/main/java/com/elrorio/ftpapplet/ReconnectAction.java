package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ReconnectAction extends ThemedButton implements Executable {

  public ReconnectAction(ActionListener listener, AppContext2 theme, String label) {
    super(listener, theme, label);
    theme.register(this);
  }

  public void execute() {
    theme.reconnect();
  }
}
