package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplySettingsListener implements ActionListener {

    final LogSettingsPanel2 panel;

    ApplySettingsListener(LogSettingsPanel2 panel) {
        this.panel = panel;
    }

    
    public void actionPerformed(ActionEvent e) {
        this.panel.onApply();
    }
}
