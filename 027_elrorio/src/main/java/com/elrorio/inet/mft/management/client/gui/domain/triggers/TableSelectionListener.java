package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final DomainTriggersPanel panel;

    TableSelectionListener(DomainTriggersPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        int idx = DomainTriggersPanel.getTriggerTable(panel).getSelectedRow();
        boolean enabled = (idx != -1);
        DomainTriggersPanel.getDisableAction(panel).setEnabled(enabled);
        DomainTriggersPanel.getRunAction(panel).setEnabled(enabled);
        DomainTriggersPanel.getKillAction(panel).setEnabled(enabled);
        DomainTriggersPanel.getRunButton(panel).setEnabled(enabled && DomainTriggersPanel.isCurrentTimeTriggerAt(panel, idx));
    }
}
