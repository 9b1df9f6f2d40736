package com.elrorio.util;

/**
 *
 * Client code should provide implementations of this interface to support visitor pattern.
 */
public interface Visitor<V extends Visitable> {

  /**
   *  Visits the given Visitable and returns a result.
   */
  Object accept(V visitable) throws VisitException;

}
