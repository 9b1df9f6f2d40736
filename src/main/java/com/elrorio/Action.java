package com.elrorio;

import java.io.Serializable;

public abstract class Action implements Serializable {

  public abstract void run();

  public Action andThen(Action action) {
    return new ChainedAction(this, action);
  }
}
