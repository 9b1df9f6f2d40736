package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class SearchingServiceStatistics implements SearchingServiceStatisticsMBean {
    private final SearchingService service;

    public SearchingServiceStatistics(SearchingService service) {
        Assert.notNull(service);
        this.service = service;
    }

    public int getMaxThreadCount() {
        return service.getConfiguration().getMaxThreadCount();
    }

    public int getCurrentThreadCount() {
        return service.getActiveThreadCount();
    }

    public long getScheduledTaskCount() {
        return service.getQueueSize();
    }

}
