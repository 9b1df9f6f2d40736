package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HttpViewRemoveListener
  implements ActionListener
{
  final HttpView view;

  HttpViewRemoveListener(HttpView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.view.fireRemove();
  }
}
