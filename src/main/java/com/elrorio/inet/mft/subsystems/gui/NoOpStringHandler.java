package com.elrorio.inet.mft.subsystems.gui;

public class NoOpStringHandler implements StringHandler {
  public void accept(String value) {
    // do nothing
  }
}
