package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionForwarder2 implements TreeSelectionListener {

    final KeyManagerPanel2 panel;

    TreeSelectionForwarder2(KeyManagerPanel2 panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent event) {
        panel.onSelectionChanged(event);
    }

}
