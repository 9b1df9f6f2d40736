package com.elrorio.inet.mft.subsystems.gui;

public interface MessageListener {
  void onStarted(MessageTask event);
  void onStopped(MessageTask event);
}
