package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface WebSettingsListener {


    void save(WebSettingsView web);

    void cancel(WebSettingsView web);

    void test(WebSettingsView web);

    void close(WebSettingsView web);

}
