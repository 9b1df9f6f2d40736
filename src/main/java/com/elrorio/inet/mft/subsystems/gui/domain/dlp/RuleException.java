package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

class RuleException extends Exception {

  private RuleException() {
  }

  RuleException(RuleSentinel sentinel) {
    this();
  }

}
