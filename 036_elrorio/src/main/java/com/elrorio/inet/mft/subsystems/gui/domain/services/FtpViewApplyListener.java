package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpViewApplyListener
  implements ActionListener
{
  final FtpView view;

  FtpViewApplyListener(FtpView view)
  {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.view.fireApply();
  }
}
