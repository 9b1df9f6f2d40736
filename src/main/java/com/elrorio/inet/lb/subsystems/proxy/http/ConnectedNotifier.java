/*
 * Runnable queued on a manager connect; running it loads the proxy configuration into the
 * controller's view.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

class ConnectedNotifier implements Runnable {

  final HttpProxyController _outer;

  ConnectedNotifier(HttpProxyController controller) {
    _outer = controller;
  }

  public void run()
  {
    HttpProxyController.loadConfigurationAsync(_outer);
  }
}
