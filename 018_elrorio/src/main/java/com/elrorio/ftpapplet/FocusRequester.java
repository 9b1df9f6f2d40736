package com.elrorio.ftpapplet;

class FocusRequester
  implements Runnable 
{
  final ConnectionPanel connectionPanel;

  FocusRequester(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void run() {
    this.connectionPanel.focusTarget.requestFocusInWindow();
  }
}
