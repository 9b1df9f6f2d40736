package com.elrorio.inet.lb.subsystems.gui;

public interface SettingsListener {
    void onAccepted(ManagerLoginTask task);
    void onCancelled(ManagerLoginTask task);
}
