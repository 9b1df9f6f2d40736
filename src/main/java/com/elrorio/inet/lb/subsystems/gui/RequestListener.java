package com.elrorio.inet.lb.subsystems.gui;

public interface RequestListener {
    void onAccepted(ServerSettingsDialog dialog);

    void onRejected(ServerSettingsDialog dialog);
}
