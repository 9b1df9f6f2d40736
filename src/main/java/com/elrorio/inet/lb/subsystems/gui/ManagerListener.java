package com.elrorio.inet.lb.subsystems.gui;

public interface ManagerListener {
    void onAdded(NameValueDialog dialog);

    void onRemoved(NameValueDialog dialog);

    void onUpdated(NameValueDialog dialog);
}
