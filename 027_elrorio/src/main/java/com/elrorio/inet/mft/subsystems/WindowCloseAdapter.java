package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final ImageDialog owner;

    WindowCloseAdapter(ImageDialog owner) {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        owner.onCloseRequest();
    }
}
