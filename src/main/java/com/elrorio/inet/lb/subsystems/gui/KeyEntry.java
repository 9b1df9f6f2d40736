package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.keystore.KeyPairRecord;

public class KeyEntry {

  public final KeyPairRecord keyPair;
  public final String alias;
  public final String password;

  public KeyEntry(KeyPairRecord keyPair, String alias, String password) {
    this.keyPair = keyPair;
    this.alias = alias;
    this.password = password;
  }
}
