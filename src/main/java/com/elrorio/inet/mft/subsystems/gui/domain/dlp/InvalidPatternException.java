package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

class InvalidPatternException extends Exception {

  private InvalidPatternException() {
  }

  InvalidPatternException(Sentinel sentinel) {
    this();
  }

}
