package com.elrorio.inet.mftserver.operation;

/**
 * {@link KeySuccessFactor} manager.
 *
 */
public interface KeySuccessFactorManager {

    /**
     * Creates new {@link KeySuccessFactor}.
     *
     * @param data The KSF data.
     * @return New KSF which is created from the input data.
     */
    KeySuccessFactor create(KeySuccessFactorData data) throws KeySuccessFactorException;

    /**
     * Updates existing {@link KeySuccessFactor}.
     *
     * @param factor The KSF to be updated.
     * @param data   The KSF update data.
     * @return The updated KSF.
     */
    KeySuccessFactor update(KeySuccessFactor factor, KeySuccessFactorData data) throws KeySuccessFactorException;

}
