package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ActionButtonListener extends ThemedMenuItem implements Action {

  public ActionButtonListener(ActionListener listener, FtpBrowser browser, String option) {
    super(listener, browser, option);
    this.mediator = browser;
  }

  @Override
  public void invokeAction() {
    mediator.deleteSelected();
  }
}
