package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener
implements ListSelectionListener {
    final TriggerActionsPanel this$0;

    SelectionListener(TriggerActionsPanel triggerActionsPanel) {
        this.this$0 = triggerActionsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        this.this$0.onSelectionChanged();
    }
}
