package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceSelectionEvent extends AbstractEvent {

    private final ResourceDescriptor descriptor;
    private ResourceEditor selectedPanel;

    public ResourceSelectionEvent(EventContext context, ResourceDescriptor descriptor) {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public ResourceEditor getSelectedPanel() {
        return selectedPanel;
    }

    public void setSelectedPanel(ResourceEditor selectedPanel) {
        Assert.notNull(selectedPanel);
        this.selectedPanel = selectedPanel;
        setHandled();
    }

    public ResourceSelectionEvent dispatch() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TaskEventHandler)handler).onResult(this);
    }
}
