package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MouseClickAdapter extends WindowAdapter {

    final ServiceDialog dialog;

    MouseClickAdapter(ServiceDialog serviceDialog) {
        dialog = serviceDialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.close();
    }
}
