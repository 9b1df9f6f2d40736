package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TriggerTableMouseListener extends MouseAdapter {

  final TriggerEditorPanel2 owner;

  TriggerTableMouseListener(TriggerEditorPanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if(!SwingUtilities.isLeftMouseButton(e)) return;
    if(e.getClickCount() != 2) return;
    int r = TriggerEditorPanel2.getTable(owner).getSelectedRow();
    int c = TriggerEditorPanel2.getTable(owner).getSelectedColumn();

    // a double click on the third column toggles the trigger's enabled state
    if ((r == -1) || (c != 2)) return;

    Trigger t = TriggerEditorPanel2.getTriggerModel(owner).getTrigger(r);
    t.setEnabled(!t.isEnabled());
    TriggerEditorPanel2.getTriggerModel(owner).fireTableDataChanged();
    TriggerEditorPanel2.getTable(owner).getSelectionModel().setSelectionInterval(r, r);
  }
}
