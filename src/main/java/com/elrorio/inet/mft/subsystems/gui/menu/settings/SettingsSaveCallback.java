package com.elrorio.inet.mft.subsystems.gui.menu.settings;

public interface SettingsSaveCallback {

  void onSaved(SaveSettingsTask saveSettingsTask);

  void onSaveCancelled(SaveSettingsTask saveSettingsTask);
}
