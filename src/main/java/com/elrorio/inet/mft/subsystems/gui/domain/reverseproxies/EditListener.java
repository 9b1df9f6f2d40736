package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditListener
  implements ActionListener
{
  final ReverseProxyPanel panel;
  
  EditListener(ReverseProxyPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    panel.editSelected();
  }
}
