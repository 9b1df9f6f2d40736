package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ProductStatistics;

/**
 * Provider for product statistics.
 *
 */
public interface ProductStatisticsProvider {

    /**
     * Gets the product statistics
     * @return  The product statistics
     * @throws Exception    if failed to get the statistics
     */
    ProductStatistics getStatistics() throws Exception;
}
