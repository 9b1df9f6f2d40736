package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.config.Task;

class SessionListener
  implements Task 
{
  final ConnectionPanel connectionPanel;

  SessionListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void execute() {
    this.connectionPanel.session = this.connectionPanel.executor.execute();
    this.connectionPanel.sessionReady = true;
    this.connectionPanel.setConnectBtnText(false);
    this.connectionPanel.setConnectBtnEnabled(false);
    this.connectionPanel.refreshState();
    this.connectionPanel.statusLabel.setText("");
    this.connectionPanel.spinnerPanel.setVisible(false);
    this.connectionPanel.progressPanel.setVisible(false);
  }
}
