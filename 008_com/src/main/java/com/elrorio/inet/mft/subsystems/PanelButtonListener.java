package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelButtonListener implements ActionListener {

        final SettingsPanel settingsPanel;

        PanelButtonListener(SettingsPanel referenceSettingsPanel) {
            this.settingsPanel = referenceSettingsPanel;
        }

        public void actionPerformed(ActionEvent event) {
            this.settingsPanel.handlePanelAction();
        }
    }
