/*
 * Forwards each action event from the edit-protocols button to ProxyConfigView.fireEditProtocols,
 * which passes the view on to its state listener.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtocolButtonListener
  implements ActionListener
{

  final ProxyConfigView _outer;

  ProtocolButtonListener(ProxyConfigView view)
  {
    _outer = view;
  }

  public void actionPerformed(ActionEvent event) {
    _outer.fireEditProtocols();
  }
}
