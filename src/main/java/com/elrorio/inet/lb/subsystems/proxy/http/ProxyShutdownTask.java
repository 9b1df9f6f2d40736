package com.elrorio.inet.lb.subsystems.proxy.http;

class ProxyShutdownTask implements Runnable
{

  final HttpsRelayService _outer;

  ProxyShutdownTask(HttpsRelayService paramHttpsRelayService)
  {
    _outer = paramHttpsRelayService;
  }

  public void run()
  {
	  HttpsRelayService.startLoop(_outer);
  }
}
