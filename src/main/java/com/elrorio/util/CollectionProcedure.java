package com.elrorio.util;

import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Collection;

/**
 * Function that will apply a unary procedure to each item in the
 * collection if a predicate is met.
 *
 * @param <T> the type of objects in the collections being processed
 * @param <U> the type of procedure being applied
 */
public class CollectionProcedure
<T, U extends UnaryProcedure<? super T>>
extends UnaryFunction<Collection<T>, U> {

  private final U         procedure;
  private final Predicate predicate;

  /**
   * Create a procedure evaluating function.
   *
   * @param procedure the procedure that is to be applied to
   *                  each element of the collection
   * @param predicate a predicate that will be evaluated before
   *                  the procedure is applied in order to
   *                  determine whether that procedure should
   *                  continue being applied to the collection
   */
  public CollectionProcedure(U procedure, Predicate predicate) {
    this.procedure = procedure;
    this.predicate = predicate;
  }

  /**
   * Create a procedure evaluating function.
   *
   * @param procedure the procedure that is to be applied to
   *                  each element of the collection
   */
  public CollectionProcedure(U procedure) {
    this(procedure, Predicate.TRUE);
  }

  @Override
  public U evaluate(Collection<T> collection) {
    return IterationUtils.forEachWhile(collection, procedure, predicate);
  }

}
