package com.elrorio;

/**
 * Combines an {@link ObjectWriter} and a {@link StreamReader} of the same type.
 *
 */
public interface ReadWriter<T> extends ObjectWriter<T>, StreamReader<T> {}
