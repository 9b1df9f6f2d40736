package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener {
    final ActionButtonsPanel actionButtonsPanel;

    ForwardingActionListener2(ActionButtonsPanel actionButtonsPanel) {
        this.actionButtonsPanel = actionButtonsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ignored) {
        actionButtonsPanel.onSecondaryAction();
    }
}
