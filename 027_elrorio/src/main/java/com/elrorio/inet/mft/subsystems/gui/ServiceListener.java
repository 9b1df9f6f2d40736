package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceListener {
  void onStarted(ServiceTask event);
  void onStopped(ServiceTask event);
}
