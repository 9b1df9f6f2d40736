package com.elrorio.inet.mft.subsystems.gui.menu.settings;

public interface SettingsDialogListener {

  void onAccept(SettingsDialog settingsDialog);

  void onCancel(SettingsDialog settingsDialog);
}
