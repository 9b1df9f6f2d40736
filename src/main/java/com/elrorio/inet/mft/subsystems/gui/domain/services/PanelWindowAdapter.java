package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelWindowAdapter extends WindowAdapter {

    final ServiceActionPanel panel;

    PanelWindowAdapter(ServiceActionPanel servicePanel) {
        panel = servicePanel;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        panel.close();
    }
}
