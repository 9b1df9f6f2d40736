package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TriggerDoubleClickListener extends MouseAdapter {
    TriggerDoubleClickListener(TriggerManagementPanel managementPanel) {
        super();
        this.panel = managementPanel;
    }

    @Override
	public void mouseClicked(MouseEvent event) {
        if(!SwingUtilities.isLeftMouseButton(event) || event.getClickCount() != 2) {
            return;
        }
        int selectedRow = TriggerManagementPanel.getTable(panel).getSelectedRow();
        int selectedColumn = TriggerManagementPanel.getTable(panel).getSelectedColumn();
        if(selectedRow == -1) {
            return;
        }
        if(selectedColumn != 2) {
            return;
        } else {
            Trigger trigger = TriggerManagementPanel.getTableModel(panel).getTrigger(selectedRow);
            trigger.setEnabled(!trigger.isEnabled());
            TriggerManagementPanel.getTableModel(panel).fireTableDataChanged();
            TriggerManagementPanel.getTable(panel).getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            return;
        }
    }

    final TriggerManagementPanel panel;
}
