package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceActionPanelListener {
    void onSave(ServiceActionPanel panel);
    void onClose(ServiceActionPanel panel);
}
