package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * This class specifies an event which gets fired when {@link DocumentViewerConfiguration} is changed
 */
public class DocumentViewerConfigurationChangedEvent implements Event<DocumentViewerConfigurationChangedEvent.Handler> {
    private final DocumentViewerConfiguration configuration;

    public DocumentViewerConfigurationChangedEvent(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(DocumentViewerConfigurationChangedEvent event, EventContext context);
    }
}
