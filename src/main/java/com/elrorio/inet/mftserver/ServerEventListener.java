package com.elrorio.inet.mftserver;

import com.elrorio.util.net.TransportAddress;

interface ServerEventListener {
  String getName();

  String getDescription();

  void onStart();

  void onError(Throwable throwable);

  void onConnect(String session, TransportAddress remoteAddress);

  void onDisconnect(String session, TransportAddress remoteAddress);

  void attach(ListenerRegistry registry);
}
