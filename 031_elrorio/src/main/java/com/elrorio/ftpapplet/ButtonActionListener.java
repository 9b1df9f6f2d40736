package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

    final ActionButtonPanel actionButtonPanel;

    ButtonActionListener(final ActionButtonPanel actionButtonPanel) {
        this.actionButtonPanel = actionButtonPanel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        actionButtonPanel.runRefreshAction();
    }
}
