package com.elrorio.inet.lb.subsystems.proxy.http;

class ConnectedNotifier implements Runnable {

  final HttpProxyController _outer;

  ConnectedNotifier(HttpProxyController paramHttpProxyController) {
    _outer = paramHttpProxyController;
  }

  public void run()
  {
    HttpProxyController.loadConfigurationAsync(_outer);
  }
}
