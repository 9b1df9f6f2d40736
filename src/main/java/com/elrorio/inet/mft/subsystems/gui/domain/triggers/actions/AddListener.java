package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener
implements ActionListener {
    final TriggerActionsPanel this$0;

    AddListener(TriggerActionsPanel triggerActionsPanel) {
        this.this$0 = triggerActionsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.this$0.add();
    }
}
