package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CipherButtonListener
  implements ActionListener
{

  final ProxyConfigView _outer;

  CipherButtonListener(ProxyConfigView paramProxyConfigView)
  {
    _outer = paramProxyConfigView;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    _outer.fireEditCiphers();
  }
}
