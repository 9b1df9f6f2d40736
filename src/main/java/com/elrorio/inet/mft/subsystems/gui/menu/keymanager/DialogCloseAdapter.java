package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
    
    final KeyManagerWindow window;
    
    DialogCloseAdapter(KeyManagerWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.close();
    }

}
