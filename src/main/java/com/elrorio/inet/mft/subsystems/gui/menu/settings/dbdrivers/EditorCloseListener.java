package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorCloseListener extends WindowAdapter {
    final DbDriverDialog owner;

    EditorCloseListener(DbDriverDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onCancel();
    }
}
