package com.elrorio;

import java.math.BigInteger;

/**
 * <code>KeyParameters</code> is an abstract representation of a named pair of numeric key values.
 *
 */
public interface KeyParameters {

    /**
     * Returns the algorithm this data relates to.
     *
     * @return the algorithm this data relates to.
     */
    String getName();

    /**
     * Returns the first value.
     *
     * @return the first value.
     */
    BigInteger getFirstValue();

    /**
     * Returns the second value.
     *
     * @return the second value.
     */
    BigInteger getSecondValue();
}
