package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowAdapter extends WindowAdapter {

    final PublicKeySelectionDialog owner;

    CloseWindowAdapter(PublicKeySelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onSelect();
    }

}
