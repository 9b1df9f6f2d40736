package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {

    final KeyPairController owner;

    TreeSelectionHandler(KeyPairController owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        owner.onSelectionChanged(event);
    }

}
