package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyPolicyException extends Exception {
  private ProxyPolicyException() {
  }

  ProxyPolicyException(PolicyAccess access) {
    this();
  }

}
