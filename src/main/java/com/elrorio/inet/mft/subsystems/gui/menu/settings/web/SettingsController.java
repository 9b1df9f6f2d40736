package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

public interface SettingsController {

    void open();

    void apply();

    void reset();

    void close();

}
