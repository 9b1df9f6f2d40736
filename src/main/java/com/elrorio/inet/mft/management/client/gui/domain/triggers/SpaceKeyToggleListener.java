package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyToggleListener extends KeyAdapter {

    final TriggersPanel triggersPanel;

    SpaceKeyToggleListener(TriggersPanel theTable) {
        triggersPanel = theTable;
    }


    public void keyTyped(KeyEvent event) {
        if(event.getKeyChar() != ' '){
           return;
        }
        int row = this.triggersPanel.table.getSelectedRow();
        int col = this.triggersPanel.table.getSelectedColumn();
        // column 2 holds the enabled flag
        if (row == -1 || (col != 2)) return;
        Trigger trigger = this.triggersPanel.tableModel.getTrigger(row);
        boolean enabledOld = trigger.isEnabled();
        trigger.setEnabled(!enabledOld);
        this.triggersPanel.tableModel.fireTableDataChanged();
        this.triggersPanel.table.getSelectionModel().setSelectionInterval(row, row);
    }

}
