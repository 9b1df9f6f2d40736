package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AlgorithmSelectionListener implements ItemListener {
    final KeyGenerationDialog dialog;

    AlgorithmSelectionListener(KeyGenerationDialog keygenerationdialog)
    {
        dialog = keygenerationdialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        dialog.updateKeySizes();
    }
}
