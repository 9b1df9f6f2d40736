package com.elrorio;

public interface Resource {

  boolean isReady() ;

  long getElapsed() ;

  void reset() ;
}
