package com.elrorio.util;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.Iterator;

/**
 * Find the first item in a list of items matching a predicate
 *
 * @param <T> the type of object over which the iterator iterates
 */
public class IteratorFinder<T> extends UnaryFunction<Iterator<T>, T> {

  private final UnaryPredicate<? super T> predicate;
  private final T                         defaultValue;

  /**
   * Create an object for finding objects matching a predicate in
   * a collection.
   *
   * @param predicate      a predicate that accepts one item
   *                       from the collection being searched
   * @param defaultValue   the value to return if the search
   *                       failed to find a match
   */
  public IteratorFinder(
    UnaryPredicate<? super T> predicate,
    T                         defaultValue) {

    this.predicate    = predicate;
    this.defaultValue = defaultValue;
  }

  /**
   * Create an object for finding objects matching a predicate in
   * a collection.  If no match is found then null is returned.
   *
   * @param predicate a predicate that accepts one item
   *                  from the collection being searched
   */
  public IteratorFinder(UnaryPredicate<? super T> predicate) {
    this(predicate, null);
  }

  @Override
  public T evaluate(Iterator<T> iterator) {
    return IterationUtils.findOrDefault(iterator, predicate, defaultValue);
  }

}
