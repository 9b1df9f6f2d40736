package com.elrorio;

public class MapBackedPair<F, S>
    extends BoundPredicate<F, S> {

  public MapBackedPair( F k ) {
    super(new HashContainer<>(), k);
  }
}
