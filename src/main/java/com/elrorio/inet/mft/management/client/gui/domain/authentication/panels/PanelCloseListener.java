package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelCloseListener extends WindowAdapter {

    final DialogOwner owner;

    PanelCloseListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }

}
