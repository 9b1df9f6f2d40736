package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewActionAdapter implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.onView();
    }

    ViewActionAdapter(KeyManagerPanel keymanagerpanel) {
        panel = keymanagerpanel;
    }

    final KeyManagerPanel panel;
}
