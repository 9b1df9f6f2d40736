package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TriggerTableKeyListener extends KeyAdapter {
    TriggerTableKeyListener(TriggerManagementPanel managementPanel) {
        super();
        this.panel = managementPanel;
    }

    @Override
	public void keyTyped(KeyEvent event) {
        if(event.getKeyChar() != ' ') {
            return;
        }
        int selectedRow = TriggerManagementPanel.getTable(panel).getSelectedRow();
        int selectedColumn = TriggerManagementPanel.getTable(panel).getSelectedColumn();
        if(selectedRow == -1 || selectedColumn != 2) {
            return;
        }
        Trigger trigger = TriggerManagementPanel.getTableModel(panel).getTrigger(selectedRow);
        trigger.setEnabled(!trigger.isEnabled());
        TriggerManagementPanel.getTableModel(panel).fireTableDataChanged();
        TriggerManagementPanel.getTable(panel).getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
    }

    final TriggerManagementPanel panel;
}
