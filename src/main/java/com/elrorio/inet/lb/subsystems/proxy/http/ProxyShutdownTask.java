/*
 * Runnable that, when run, passes its HttpsRelayService to the static HttpsRelayService.startLoop.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

class ProxyShutdownTask implements Runnable
{

  final HttpsRelayService _outer;

  ProxyShutdownTask(HttpsRelayService service)
  {
    _outer = service;
  }

  public void run()
  {
	  HttpsRelayService.startLoop(_outer);
  }
}
