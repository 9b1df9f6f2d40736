package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckBoxEnabler implements ChangeListener {
    final FileLogSettingsPanel owner;
    
    CheckBoxEnabler(FileLogSettingsPanel panel) {
        super();
        owner = panel;
    }
    
    public void stateChanged(ChangeEvent event) {
        FileLogSettingsPanel.getFileSizeSpinner(owner).setEnabled(FileLogSettingsPanel.getSizeRadio(owner).isSelected());
    }
}
