package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter3 extends WindowAdapter {
    final KeyEditorDialog owner;

    WindowCloseAdapter3(KeyEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.closeDialog();
    }
}
