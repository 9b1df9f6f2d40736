package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener
  implements ActionListener
{
  final LoginDialog owner;
  
  ForwardingActionListener(LoginDialog dialog)
  {
    this.owner = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    this.owner.cancel();
  }
}
