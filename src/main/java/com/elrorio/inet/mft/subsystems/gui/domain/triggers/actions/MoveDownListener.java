package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener
implements ActionListener {
    final TriggerActionsPanel this$0;

    MoveDownListener(TriggerActionsPanel triggerActionsPanel) {
        this.this$0 = triggerActionsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.this$0.moveDown();
    }
}
