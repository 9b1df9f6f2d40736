package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailConfigurationEvent extends AbstractEvent {

    private EmailServiceConfiguration configuration;
    private Properties properties;

    public EmailConfigurationEvent(EventContext eventcontext) {
        super(eventcontext);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void update(EmailServiceConfiguration emailserviceconfiguration, Properties properties1) {
        Assert.notNull(emailserviceconfiguration);
        configuration = emailserviceconfiguration;
        Assert.notNull(properties1);
        properties = properties1;
        setHandled();
    }

    public EmailConfigurationEvent fire() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        ((EmailConfigurationHandler)eventhandler).fillConfiguration(this);
    }
}
