package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {

    final ClientWindow window;

    MenuActionListener(ClientWindow window) {
        this.window = window;
    }


    public void actionPerformed(ActionEvent e) {
        window.onMenuAction(e);
    }

}
