package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.swing.JPanel;

public class ResourceEditorPanel extends ContextPanel2 implements ResourceEditor {
    public ResourceEditorPanel(EventContext context, String topic, String message, ResourceEditor child) {
        super(context, (JPanel) child);
        header.setHeader(topic, message);
    }

    public boolean accepts(ResourceDescriptor resource) {
        return ((ResourceEditor) contentPanel).accepts(resource);
    }

    public ResourceDescriptor getResource() {
        return ((ResourceEditor) contentPanel).getResource();
    }

    public void setResource(ResourceDescriptor resource) {
        ((ResourceEditor) contentPanel).setResource(resource);
    }

    public boolean isCorrect() {
        return ((ResourceEditor) contentPanel).isCorrect();
    }

    public String toString() {
        return contentPanel.toString();
    }
}
