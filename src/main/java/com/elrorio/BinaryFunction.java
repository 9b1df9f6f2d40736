package com.elrorio;

import java.io.Serializable;

/**
 * This class represents an operation that accepts two arguments and returns a result.
 *
 * @param <F> - first argument type
 * @param <S> - second argument type
 * @param <R> - return type
 */
public abstract class BinaryFunction<F, S, R> implements Serializable {
	public abstract R apply(F f, S s);
}
