package com.elrorio.inet.lb.subsystems.proxy.http;

class DisconnectedNotifier implements Runnable {

  final HttpProxyController _outer;

  DisconnectedNotifier(HttpProxyController paramHttpProxyController) {
    _outer = paramHttpProxyController;
  }

  public void run()
  {
    HttpProxyController.disableControlsAsync(_outer);
  }
}
