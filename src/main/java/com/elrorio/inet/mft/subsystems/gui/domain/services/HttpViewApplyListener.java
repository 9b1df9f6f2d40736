package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HttpViewApplyListener
  implements ActionListener
{
  final HttpView view;

  HttpViewApplyListener(HttpView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.view.fireApply();
  }
}
