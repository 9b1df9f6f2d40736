package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.ProductStatistics;

public interface ProductStatisticsProvider {

    ProductStatistics getProductStatistics() throws Exception;
}
