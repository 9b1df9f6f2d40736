package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener
  implements ListSelectionListener
{
  final ReverseProxyPanel panel;
  
  SelectionListener(ReverseProxyPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    panel.updateButtonStates();
  }
}
