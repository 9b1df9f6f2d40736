package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.Localizer;
import com.elrorio.util.resources.ResourceDescriptor;

public class ReverseProxyUpdatedEvent extends AbstractDomainEvent {

    private final ResourceDescriptor descriptor;
    private final String host;
    private final int port;

    public ReverseProxyUpdatedEvent(EventBus eventBus, ResourceDescriptor descriptor, String host, int port) {
        super(eventBus);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.host = host;
        this.port = port;
    }

    public ResourceDescriptor getReverseProxy() {
        return descriptor;
    }

    public String getReverseProxyName() {
        return descriptor.getName();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    private static final String updatedHelpKey = "";



    @Override
    protected void accept(EventHandler callback) {
        ((Handler) callback).handle(this);
    }

    public static Localizer getHelp() {
        return new Localizer(updatedHelpKey);
    }

    public interface Handler extends EventHandler {

        void handle(ReverseProxyUpdatedEvent event);

    }

}
