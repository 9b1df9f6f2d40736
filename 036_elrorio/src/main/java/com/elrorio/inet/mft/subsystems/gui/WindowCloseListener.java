package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final MainFrame owner;

    WindowCloseListener(MainFrame retrybuttonlistener) {
        super();
        owner = retrybuttonlistener;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }
}
