package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface SettingsActionListener {

    void onSave();

    void onCancel();

}
