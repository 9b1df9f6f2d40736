package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationsEvent extends AbstractEvent {

    private final Domain owner;

    private final List configurations;

    public ConfigurationsEvent(EventContext eventContext, Domain owner) {
        super(eventContext);
        Assert.notNull(owner);
        this.owner = owner;
        this.configurations = new ArrayList();
    }

    public Domain getOwner() {
        return owner;
    }

    public Configuration[] getConfigurations() {
        return (Configuration[])configurations.toArray(new Configuration[configurations.size()]);
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    public ConfigurationsEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler listener) {
        ((ConfigurationsHandler)listener).handle(this);
    }

}
