package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StartDomainTaskListener {
  void onCompleted(StartDomainTask task);
  void onCancelled(StartDomainTask task);
}
