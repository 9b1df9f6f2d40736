package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener
implements ListSelectionListener {
    final TriggerActionsPanel panel;

    SelectionListener(TriggerActionsPanel triggerActionsPanel) {
        this.panel = triggerActionsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        this.panel.onSelectionChanged();
    }
}
