package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public interface StatisticsEventHandler
    extends EventHandler
{
    public abstract void handleStatistics(StatisticsEvent statisticsevent);
}
