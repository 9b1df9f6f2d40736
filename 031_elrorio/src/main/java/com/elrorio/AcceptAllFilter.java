package com.elrorio;

public class AcceptAllFilter<T, U> extends BiPredicate<T, U> {

  @Override
  public boolean test(T source, U target) {
    return true;
  }

}
