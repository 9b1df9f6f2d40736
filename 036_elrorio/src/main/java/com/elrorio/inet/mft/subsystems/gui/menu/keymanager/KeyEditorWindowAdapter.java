package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyEditorWindowAdapter extends WindowAdapter {
    final KeyEditorWindow dialog;

    KeyEditorWindowAdapter(KeyEditorWindow keyeditorwindow) {
        dialog = keyeditorwindow;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.handleWindowClosing();
    }
}
