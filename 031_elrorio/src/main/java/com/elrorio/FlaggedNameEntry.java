package com.elrorio;

public class FlaggedNameEntry extends AbstractArgument {

  public FlaggedNameEntry(String name, boolean mandatory, int code) {
    super(name, mandatory, code);
  }
}
