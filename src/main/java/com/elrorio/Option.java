package com.elrorio;

public class Option extends AbstractSetting {

  public Option(String name, boolean enabled, int value) {
    super(name, enabled, value);
  }

}
