package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPasswordListener implements ActionListener {

    final ConnectionSettingsPanel panel;

    ShowPasswordListener(ConnectionSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (ConnectionSettingsPanel.getSavePasswordCheckBox(panel).isSelected()) {
            ConnectionSettingsPanel.getPasswordField(panel).setText("");
        }
        ConnectionSettingsPanel.getPasswordField(panel).setEnabled(!ConnectionSettingsPanel.getSavePasswordCheckBox(
                                                                                                                          panel).isSelected());

    }
}
