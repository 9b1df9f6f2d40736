package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StatisticsEvent
        extends AbstractEvent {

    private final String name;

    private final Statistics statistics;

    public StatisticsEvent(EventContext context, String groupName, Statistics statistics) {
        super(context);
        Assert.notNull(groupName);
        this.name = groupName;
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public String getName() {
        return name;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void fire() {
        iterateHandlers();
    }

    protected void accept(EventHandler eventHandler) {
        ((TaskEventHandler2)eventHandler).handleTask(this);
    }

}
