package com.elrorio.inet;

/**
 * Listener for product statistics information.
 */
public abstract interface StatisticsListener
{

    /**
     * Statistics have been generated.
     * 
     * @param statistics Contains the encapsulated statistics information.
     * @throws Exception if the statistics cannot be handled
     */
    public abstract void onStatistics(ProductStatistics statistics)
            throws Exception;
}
