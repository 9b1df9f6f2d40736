package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailServiceConfigurationEvent extends AbstractEvent {

    private EmailServiceConfiguration configuration;
    private Properties properties;

    public EmailServiceConfigurationEvent(EventContext context) {
        super(context);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void update(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        this.properties = properties;

        setHandled();
    }

    public EmailServiceConfigurationEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EmailServiceConfigurationHandler) handler).populateConfigurationEvent(this);
    }
}
