package com.elrorio.util;

import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Iterator;

/**
 * Function that will apply a unary procedure to each item coming
 * out of an iterator if a predicate is met.
 *
 * @param <T> the type of objects iterated by the iterator
 * @param <U> the type of procedure being applied
 */
public class IteratorProcedure
<T, U extends UnaryProcedure<? super T>>
extends UnaryFunction<Iterator<T>, U> {

  private final U         procedure;
  private final Predicate predicate;

  /**
   * Create a procedure evaluating function.
   *
   * @param procedure the procedure that is to be applied to
   *                  each element iterated
   * @param predicate a predicate that will be evaluated before
   *                  the procedure is applied in order to
   *                  determine whether that procedure should
   *                  continue being applied to elements
   *                  retrieved during iteration
   */
  public IteratorProcedure(U procedure, Predicate predicate) {
    this.procedure = procedure;
    this.predicate = predicate;
  }

  /**
   * Create a procedure evaluating function.
   *
   * @param procedure the procedure that is to be applied to
   *                  each element iterated
   */
  public IteratorProcedure(U procedure) {
    this(procedure, Predicate.TRUE);
  }

  @Override
  public U evaluate(Iterator<T> iterator) {
    return IterationUtils.forEachWhile(iterator, procedure, predicate);
  }

}
