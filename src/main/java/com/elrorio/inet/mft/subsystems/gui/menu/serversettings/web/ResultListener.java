package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
