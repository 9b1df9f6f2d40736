package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener
implements ActionListener {
    final TriggerActionsPanel panel;

    AddListener(TriggerActionsPanel triggerActionsPanel) {
        this.panel = triggerActionsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.add();
    }
}
