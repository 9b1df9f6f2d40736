package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2
implements ActionListener {
    final ActionButtonPanel actionButtonPanel;

    ButtonActionListener2(ActionButtonPanel actionButtonPanel) {
        this.actionButtonPanel = actionButtonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.actionButtonPanel.runUploadAction();
    }
}
