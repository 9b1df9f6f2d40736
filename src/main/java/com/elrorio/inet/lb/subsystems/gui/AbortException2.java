package com.elrorio.inet.lb.subsystems.gui;

class AbortException2 extends Exception {

  private AbortException2() {
  }

  AbortException2(EmptyGuiPlaceholderC placeholder) {
    this();
  }

}
