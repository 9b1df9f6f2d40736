package com.elrorio.inet;

public interface StatisticsListener {
    void process(ProductStatistics statistics) throws Exception;
}
