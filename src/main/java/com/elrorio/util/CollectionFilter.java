package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;
import java.util.List;

/**
 * A function that will apply a predicate to a list of items and
 * return those items upon which the predicate returned true.
 *
 * @param <T> the type of objects in the collection
 */
public class CollectionFilter<T> extends UnaryFunction<Collection<T>, List<T>> {

  private final UnaryPredicate<? super T> predicate;

  /**
   * Create a collection filter function.
   *
   * @param predicate a predicate that accepts values in
   *                  the collections that are being filtered
   */
  public CollectionFilter(UnaryPredicate<? super T> predicate) {
    this.predicate = predicate;
  }

  public CollectionFilter() {
    this(new UnaryPredicate.True());
  }

  @Override
  public List<T> evaluate(Collection<T> value) {
    return IterationUtils.filter(value, predicate);
  }

}
