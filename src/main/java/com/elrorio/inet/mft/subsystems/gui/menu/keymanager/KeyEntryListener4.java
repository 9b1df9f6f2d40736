package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyEntryListener4 {

  void setStatus(String status);

  void onComplete();

}
