package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WebDavViewCancelListener
  implements ActionListener
{
  final WebDavView view;

  WebDavViewCancelListener(WebDavView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.view.fireCancel();
  }
}
