package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;
import java.util.List;

/**
 * A function that will apply a predicate to a list of items and
 * return those items upon which the predicate returned true.
 *
 * @param <T> the type of objects in the collection
 */
public class IteratorFilter<T>
extends UnaryFunction<Iterator<T>, List<T>> {

  private final UnaryPredicate<? super T> predicate;

  /**
   * Create a predicate filter for the given predicate.
   *
   * @param predicate the predicate to apply to each element
   *                  to determine if it should be included
   *                  in the results.
   */
  public IteratorFilter(UnaryPredicate<? super T> predicate) {
    this.predicate = predicate;
  }

  public IteratorFilter() {
    this(new UnaryPredicate.True());
  }

  @Override
  public List<T> evaluate(Iterator<T> iter) {
    return IterationUtils.filter(iter, predicate);
  }

}
