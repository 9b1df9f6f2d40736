package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldToggleListener
  implements ActionListener 
{
  final ConnectionPanel connectionPanel;

  FieldToggleListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void actionPerformed(ActionEvent e) {
    if (connectionPanel.anonymousCheck.isSelected()) {
      connectionPanel.passwordField.setText("");
    }
    connectionPanel.passwordField.setEnabled(!(connectionPanel.anonymousCheck.isSelected()));
  }
}
