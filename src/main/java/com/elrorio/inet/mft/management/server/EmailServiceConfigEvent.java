package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class EmailServiceConfigEvent extends AbstractEvent {

    private final EmailServiceConfiguration settings;

    private final Properties properties;

    public EmailServiceConfigEvent(EventContext context, EmailServiceConfiguration settings, Properties properties) {
        super(context);
        Assert.notNull(settings);
        this.settings = settings;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public EmailServiceConfiguration getSettings() {
        return settings;
    }

    public Properties getProperties() {
        return properties;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EmailServiceConfigHandler) eventHandler).onEmailServiceConfig(this);
    }
}
