package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DomainTaskListener {
  void onCompleted(LogSearchResultTask task, String aParam);
  void onCancelled(LogSearchResultTask task);
}
