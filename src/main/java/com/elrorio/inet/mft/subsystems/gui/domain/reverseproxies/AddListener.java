package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener
  implements ActionListener
{
  final ReverseProxyPanel panel;
  
  AddListener(ReverseProxyPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    panel.addNew();
  }
}
