package com.elrorio.inet.mft.subsystems.gui;

public interface FileListener {
  void onStarted(FileTask event);
  void onStopped(FileTask event);
}
