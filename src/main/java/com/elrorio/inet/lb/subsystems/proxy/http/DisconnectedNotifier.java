/*
 * Runnable queued on a manager disconnect; running it disables the view's timeout, OK and Cancel
 * controls.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

class DisconnectedNotifier implements Runnable {

  final HttpProxyController _outer;

  DisconnectedNotifier(HttpProxyController controller) {
    _outer = controller;
  }

  public void run()
  {
    HttpProxyController.disableControlsAsync(_outer);
  }
}
