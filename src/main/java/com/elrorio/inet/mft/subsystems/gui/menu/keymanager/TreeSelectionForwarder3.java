package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionForwarder3 implements TreeSelectionListener {
	
    final KeyPairPanel keyPairPanel;

    TreeSelectionForwarder3(KeyPairPanel keyPairPanel1) {
        keyPairPanel = keyPairPanel1;
    }
    
	public void valueChanged(TreeSelectionEvent evt) {
		keyPairPanel.onSelectionChanged(evt);
	}
}
