package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

class InvalidNameException extends Exception {

  private InvalidNameException() {
  }

  InvalidNameException(Sentinel sentinel) {
    this();
  }

}
