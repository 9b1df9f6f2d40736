package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

import java.util.Properties;

/**
 * This class specifies an event which gets fired when {@link EmailServiceConfiguration} is changed
 */
public class EmailServiceConfigurationChangedEvent implements Event<EmailServiceConfigurationChangedEvent.Handler> {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    public EmailServiceConfigurationChangedEvent(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public EmailServiceDescriptor getDescriptor() {
        return new EmailServiceDescriptor(configuration, properties);
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(EmailServiceConfigurationChangedEvent event, EventContext context);
    }
}
