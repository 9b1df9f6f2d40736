package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyRequestException extends Exception {

  private ProxyRequestException() {
  }

  ProxyRequestException(StateAccess access) {
    this();
  }

}
