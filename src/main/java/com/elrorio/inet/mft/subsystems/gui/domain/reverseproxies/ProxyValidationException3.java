package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ProxyValidationException3 extends Exception {

  private ProxyValidationException3() {
  }

  ProxyValidationException3(ValidationAccess access) {
    this();
  }

}
