package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyChoiceListener {
    void onAccept(String password);
    void onReject(String password);
    void onCancel();
}
