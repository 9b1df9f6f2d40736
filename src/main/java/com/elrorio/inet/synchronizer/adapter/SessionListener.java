package com.elrorio.inet.synchronizer.adapter;

public interface SessionListener {

  void onSessionStart(SessionEvent e);

  void onSessionEnd(SessionEvent e);
}
