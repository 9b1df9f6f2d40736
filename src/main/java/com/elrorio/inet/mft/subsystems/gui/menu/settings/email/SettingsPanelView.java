package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

public interface SettingsPanelView {
    void setServer(String server);

    void clear();

    void apply();

    void setName(String name);

    void dispose();
}
