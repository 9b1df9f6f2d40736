package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickToggleListener extends MouseAdapter {

	final TriggersPanel triggersPanel;

	DoubleClickToggleListener(TriggersPanel theTable) {
		triggersPanel = theTable;
	}

	public void mouseClicked(MouseEvent theEvent) {
		if (SwingUtilities.isLeftMouseButton(theEvent)
				&& theEvent.getClickCount() == 2) {

			int row = this.triggersPanel.table.getSelectedRow();
			int col = this.triggersPanel.table.getSelectedColumn();
			// column 2 holds the enabled flag
			if (row == -1 || (col != 2)) {
				return;
			}
			Trigger trigger = this.triggersPanel.tableModel.getTrigger(row);
			boolean enabledOld = trigger.isEnabled();
			trigger.setEnabled(!enabledOld);
			this.triggersPanel.tableModel.fireTableDataChanged();
			this.triggersPanel.table.getSelectionModel().setSelectionInterval(
					row, row);
		}
	}

}
