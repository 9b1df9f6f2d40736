package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyOperationException extends Exception {

  private ProxyOperationException() {

  }

  ProxyOperationException(StateAccess access) {
    this();
  }

}
