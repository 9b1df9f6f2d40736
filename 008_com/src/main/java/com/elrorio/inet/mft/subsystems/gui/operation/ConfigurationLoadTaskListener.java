package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ConfigurationLoadTaskListener {
  void onCompleted(ConfigurationLoadTask task);
  void onCancelled(ConfigurationLoadTask task);
}
