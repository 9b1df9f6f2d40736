/*
 * Serializable abstract function mapping two arguments to one result.
 */
package com.elrorio.util;

import java.io.Serializable;

public abstract class BiFunction<F, S, R> implements Serializable {
    public abstract R apply(F first, S second);
}
