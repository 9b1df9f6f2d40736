package com.elrorio.inet.mft.subsystems.management.client.gui;

import java.awt.Frame;

final class ConnectionSettingsDialog$1 extends InputFormDialog<ConnectionSettingsDialog$ConnectionSettingsPanel> {
  ConnectionSettingsDialog$1(Frame frame, ConnectionSettingsDialog$ConnectionSettingsPanel panel) {
      super(frame, panel);
    }
  @Override
  protected boolean isValidInput(ConnectionSettingsDialog$ConnectionSettingsPanel form) {
    return form.isValidInput();
  }
}
