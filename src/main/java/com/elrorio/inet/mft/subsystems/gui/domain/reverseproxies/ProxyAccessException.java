package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyAccessException extends Exception {
  private ProxyAccessException() {

  }

  ProxyAccessException(PolicyAccess access) {
    this();
  }

}
