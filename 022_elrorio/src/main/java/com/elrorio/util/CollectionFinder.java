package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Collection;

/**
 * Find the first item in a collection matching a predicate
 *
 * @param <T> the type of objects in the collection
 */
public class CollectionFinder<T> extends UnaryFunction<Collection<T>, T> {

  private final UnaryPredicate<? super T> predicate;
  private final T                         defaultValue;

  /**
   * Create a collection finder for a given predicate.
   *
   * @param predicate      a predicate that accepts one item
   *                       from the collection being searched
   * @param defaultValue   the value to return if the search
   *                       failed to find a match
   */
  public CollectionFinder(
    UnaryPredicate<? super T> predicate,
    T                         defaultValue) {

    this.predicate    = predicate;
    this.defaultValue = defaultValue;
  }

  /**
   * Create a collection finder for a given predicate.  Uses
   * null as a default value for failed searches.
   *
   * @param predicate a predicate that accepts one item
   *                  from the collection being searched
   */
  public CollectionFinder(UnaryPredicate<? super T> predicate) {
    this(predicate, null);
  }

  @Override
  public T evaluate(Collection<T> collection) {
    return IterationUtils.findOrDefault(collection, predicate, defaultValue);
  }

}
