/*
 * Serializable supplier of a single result, taking no arguments.
 */
package com.elrorio.util;

import java.io.Serializable;

public interface ResultSupplier<R> extends Serializable {
    R get();
}
