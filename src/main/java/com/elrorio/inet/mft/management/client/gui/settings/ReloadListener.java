package com.elrorio.inet.mft.management.client.gui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

    final VariablePropertiesPanel owner;

    ReloadListener(VariablePropertiesPanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        VariablePropertiesPanel.openVariableChooserOf(owner);
    }
}
