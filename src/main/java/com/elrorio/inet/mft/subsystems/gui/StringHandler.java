package com.elrorio.inet.mft.subsystems.gui;

public interface StringHandler {

  void accept(String value);

}
