package com.elrorio.inet.mft.management.client.gui.domain.transport;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener
  implements ListSelectionListener
{
  final TransportPanel owner;
  
  TableSelectionListener(TransportPanel panel)
  {
    owner = panel;
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    boolean selected = owner.servicesTable.getSelectedRow() != -1;
    
    owner.startAction.setEnabled(selected);
    owner.stopAction.setEnabled(selected);
  }
}
