package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* TriggersPanel table selection listener.
*/
class TableSelectionListener implements ListSelectionListener {

  final TriggersPanel triggersPanel;

  TableSelectionListener(final TriggersPanel triggersPanel) {
      this.triggersPanel = triggersPanel;
  }

  public void valueChanged(ListSelectionEvent e) {
      int rowIndex = triggersPanel.table.getSelectedRow();
      boolean anySelection = rowIndex != -1;
      this.triggersPanel.enableAction.setEnabled(anySelection);
      this.triggersPanel.disableAction.setEnabled(anySelection);
      this.triggersPanel.refreshAction.setEnabled(anySelection);
      this.triggersPanel.runButton.setEnabled(anySelection && this.triggersPanel.isCurrentTimeTrigger(rowIndex));
  }
}
