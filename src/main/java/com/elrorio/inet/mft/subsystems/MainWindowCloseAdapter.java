package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseAdapter extends WindowAdapter {

    final ContactActionController owner;

    MainWindowCloseAdapter(ContactActionController controller) {
        owner = controller;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onClose();
    }
}
