package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationEvent extends AbstractEvent {

    private final List configurations;

    public ConfigurationEvent(EventContext context) {
        super(context);
        this.configurations = new ArrayList();
    }

    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    public Configuration[] getConfigurations() {
        return (Configuration[]) ((Configuration[]) configurations.toArray(new Configuration[configurations.size()]));
    }

    public ConfigurationEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ConfigurationHandler) handler).handleConfiguration(this);
    }

}
