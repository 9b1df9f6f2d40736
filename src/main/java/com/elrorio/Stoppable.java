package com.elrorio;

import java.io.IOException;

public interface Stoppable<T> {

  boolean read();

  void put(T t) throws IOException;

}
