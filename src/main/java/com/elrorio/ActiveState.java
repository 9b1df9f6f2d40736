package com.elrorio;

final class ActiveState extends Condition2 {

  ActiveState() {
  }

  @Override
  public boolean evaluate() {
    return false;
  }
}
