package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {

    final SettingsDialog dialog;

    TreeSelectionHandler(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        dialog.onSelectionChanged();
    }

}
