package com.elrorio.inet.mft.application;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface SearchingServiceStatisticsMBean {

    int getMaxThreadCount();

    int getCurrentThreadCount();

    long getScheduledTaskCount();
}
