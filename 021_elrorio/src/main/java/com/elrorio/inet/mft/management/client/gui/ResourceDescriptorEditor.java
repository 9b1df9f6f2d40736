package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceDescriptorEditor extends EditorContainer implements ResourceEditor {

    public ResourceDescriptorEditor(EventContext context, boolean readOnly) {
        super(context, new ResourceDescriptorModel(context, readOnly));
        header.setTitle(editor.toString(), ((ResourceDescriptorModel)editor).getLabel());
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return ((ResourceDescriptorModel)editor).accepts(descriptor);
    }

    public ResourceDescriptor getResource() {
        return ((ResourceDescriptorModel)editor).getResource();
    }

    public void setResource(ResourceDescriptor r) {
        ((ResourceDescriptorModel)editor).setResource(r);
    }

    public boolean isCorrect() {
        return ((ResourceDescriptorModel)editor).isCorrect();
    }

    @Override
    public String toString() {
        return editor.toString();
    }
}
