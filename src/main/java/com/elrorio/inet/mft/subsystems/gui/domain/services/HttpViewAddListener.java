package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HttpViewAddListener
  implements ActionListener
{
  final HttpView view;

  HttpViewAddListener(HttpView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.view.fireAdd();
  }
}
