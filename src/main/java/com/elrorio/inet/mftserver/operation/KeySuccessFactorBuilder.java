/*
 * Creates a KeySuccessFactor from data or updates an existing one; both calls may throw
 * KeySuccessFactorException.
 */
package com.elrorio.inet.mftserver.operation;

public interface KeySuccessFactorBuilder {

    KeySuccessFactor create(KeySuccessFactorData data) throws KeySuccessFactorException;

    KeySuccessFactor update(KeySuccessFactor keySuccessFactor, KeySuccessFactorData data) throws KeySuccessFactorException;

}
