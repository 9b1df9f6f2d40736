package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectionDialogCloseAdapter extends WindowAdapter {
    final ConnectionDialog2 owner;

    ConnectionDialogCloseAdapter(ConnectionDialog2 connectionDialog2) {
        super();
        owner = connectionDialog2;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        owner.onClose();
    }
}
