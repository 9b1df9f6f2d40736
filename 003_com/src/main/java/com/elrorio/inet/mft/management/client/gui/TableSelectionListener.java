package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

  final TriggerEditorPanel2 panel;

  TableSelectionListener(TriggerEditorPanel2 panel) {
    this.panel = panel;
  }

  public void valueChanged(ListSelectionEvent event) {
    int selectedRow = TriggerEditorPanel2.getTable(panel).getSelectedRow();
    boolean isAnythingSelected = selectedRow != -1;
    TriggerEditorPanel2.getEditAction(panel).setEnabled(isAnythingSelected);
    TriggerEditorPanel2.getEnableAction(panel).setEnabled(isAnythingSelected);
    TriggerEditorPanel2.getDisableAction(panel).setEnabled(isAnythingSelected);
    TriggerEditorPanel2.getActionButton(panel).setEnabled(isAnythingSelected && TriggerEditorPanel2.isCurrentTimeRow(panel, selectedRow));
  }
}
