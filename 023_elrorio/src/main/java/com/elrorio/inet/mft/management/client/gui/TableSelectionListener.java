package com.elrorio.inet.mft.management.client.gui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener
  implements ListSelectionListener
{
  final JTable table;
  final SelectionTablePanel owner;
  
  TableSelectionListener(SelectionTablePanel owner, JTable table)
  {
    this.owner = owner;
    this.table = table;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    int selectedRow = table.getSelectedRow();
    boolean match = selectedRow != -1;
    SelectionTablePanel.getEditAction(owner).setEnabled(match);
    SelectionTablePanel.getRemoveAction(owner).setEnabled(match);
  }
}
