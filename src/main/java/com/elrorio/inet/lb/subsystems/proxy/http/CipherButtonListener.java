/*
 * Forwards each action event from the edit-ciphers button to ProxyConfigView.fireEditCiphers,
 * which passes the view on to its state listener.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CipherButtonListener
  implements ActionListener
{

  final ProxyConfigView _outer;

  CipherButtonListener(ProxyConfigView view)
  {
    _outer = view;
  }

  public void actionPerformed(ActionEvent event) {
    _outer.fireEditCiphers();
  }
}
