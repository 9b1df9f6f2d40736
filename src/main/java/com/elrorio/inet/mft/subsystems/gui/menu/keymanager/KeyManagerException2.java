package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException2 extends Exception {
  private KeyManagerException2() {}

  KeyManagerException2(KeyManagerSupport keyManagerSupport2) {
    this();
  }
}
