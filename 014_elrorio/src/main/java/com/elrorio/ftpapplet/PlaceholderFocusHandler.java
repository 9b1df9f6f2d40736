package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class PlaceholderFocusHandler extends FocusAdapter {

  final ConnectionSettingsPanel owner;

  PlaceholderFocusHandler(ConnectionSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e) {
    JTextField usernameField = (JTextField) e.getSource();

    if (AppContext2.flowFlag == 0) {
      if (!usernameField.getText().equals(placeholder)) {
        ConnectionSettingsPanel.getAnonymousCheckBoxStatic(owner).setSelected(false);
        if (AppContext2.flowFlag == 0)
          return;
      }
    }

    if (AppContext2.flowFlag == 0) {
      ConnectionSettingsPanel.getAnonymousCheckBoxStatic(owner).setSelected(true);
      if (AppContext2.flowFlag == 0)
        return;
    }

    ConnectionSettingsPanel.getAnonymousCheckBoxStatic(owner).setSelected(false);
  }

  private static final String placeholder
          = "".intern();
}
