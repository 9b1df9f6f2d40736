package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceTypeEditor extends ExpressionPanelBase implements ResourceEditor {

    public ResourceTypeEditor(EventContext eventContext, boolean allowWrongTypes) {
        super(eventContext, new ResourceTypePanel(eventContext, allowWrongTypes));
        ResourceTypePanel panel = (ResourceTypePanel) this.content;
        DialogHelper.register(panel.toString(), panel.getTitle());
    }

    public boolean accepts(ResourceDescriptor resourceDescriptor) {
        return ((ResourceTypePanel) content).accepts(resourceDescriptor);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceTypePanel) content).getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor resourceDescriptor) {
        ((ResourceTypePanel) content).setDescriptor(resourceDescriptor);
    }

    public boolean isCorrect() {
        return ((ResourceTypePanel) content).isCorrect();
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
