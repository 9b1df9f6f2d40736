package com.elrorio;

public class NamedOption extends AbstractNamedOrdered {
  public NamedOption( String name, boolean required, int order ) {
    super(name, required, order);
  }
}
