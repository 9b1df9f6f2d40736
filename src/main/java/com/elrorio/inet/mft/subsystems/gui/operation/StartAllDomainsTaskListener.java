package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StartAllDomainsTaskListener {
  void onCompleted(StartAllDomainsTask task);
  void onCancelled(StartAllDomainsTask task);
}
