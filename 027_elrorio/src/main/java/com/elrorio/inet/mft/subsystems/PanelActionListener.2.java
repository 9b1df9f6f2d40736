package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener
  implements ActionListener
{
  final PanelController controller;
  
  PanelActionListener(PanelController controller)
  {
    this.controller = controller;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    controller.handleAction();
  }
}
