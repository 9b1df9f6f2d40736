package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException7 extends Exception{

  private KeyManagerException7() {
  }

  KeyManagerException7(KeyManagerPlaceholder placeholder) {
    this();
  }
}
