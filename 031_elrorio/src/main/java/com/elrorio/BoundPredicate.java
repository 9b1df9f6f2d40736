package com.elrorio;

/**
 * This class represents predicate with attached first argument. This predicate
 * has only one argument for test case.
 * {@link #test(Object)} method applies inner {@link BiPredicate} to the held bound value and provided
 * input value.
 * 
 * <p>&nbsp;
 *
 * @param <F> - first argument type
 * @param <S> - second argument type
 */
public class BoundPredicate<F, S> extends Predicate<S> {
	private BiPredicate<? super F, ? super S> predicate;

	private F boundValue;

	public static boolean flag;

	public BoundPredicate(BiPredicate<? super F, ? super S> biPredicate, F fixedValue) {
		predicate = biPredicate;
		boundValue = fixedValue;
	}

	@Override
	public boolean test(S newValue) {
		return predicate.test(boundValue, newValue);
	}
}
