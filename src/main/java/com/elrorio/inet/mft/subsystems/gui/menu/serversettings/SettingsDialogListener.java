package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

public interface SettingsDialogListener {

    public void onApply(SettingsDialog steps);

    public void onCancel(SettingsDialog steps);

}
