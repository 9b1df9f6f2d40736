package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface SettingsActions {

    void apply();

    void reset();

    void cancel();

}
