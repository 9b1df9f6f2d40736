package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyStateException2 extends Exception {

  private ProxyStateException2() {
  }

  ProxyStateException2(StateAccess access) {
    this();
  }
}
