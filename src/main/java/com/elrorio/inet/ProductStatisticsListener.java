package com.elrorio.inet;

public interface ProductStatisticsListener {
    void onStatistics(ProductStatistics statistics) throws Exception;
}
