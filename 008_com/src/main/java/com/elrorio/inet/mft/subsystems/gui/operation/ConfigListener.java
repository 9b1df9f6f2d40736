package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ConfigListener {

  void onConfigDone(SetJmxConfigTask setJmxConfigTask);

  void onConfigFailed(SetJmxConfigTask setJmxConfigTask);

}
