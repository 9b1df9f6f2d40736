package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

public interface DialogCallback {

  void onClosed();

}
