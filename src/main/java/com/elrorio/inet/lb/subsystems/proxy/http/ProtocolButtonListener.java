package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtocolButtonListener
  implements ActionListener
{

  final ProxyConfigView _outer;

  ProtocolButtonListener(ProxyConfigView paramProxyConfigView)
  {
    _outer = paramProxyConfigView;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    _outer.fireEditProtocols();
  }
}
