package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceSelectPanel extends WizardStepPanel implements ResourceEditor {

    public ResourceSelectPanel(EventContext context, boolean editable) {
        super(context, new ResourceTypePanel(context, editable));
        ResourceTypePanel resourcePanel = (ResourceTypePanel)contentPanel;
        infoPanel.setInfo(resourcePanel.toString(), resourcePanel.getDescription());
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return ((ResourceTypePanel)contentPanel).accepts(descriptor);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceTypePanel)contentPanel).getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        ((ResourceTypePanel)contentPanel).setDescriptor(descriptor);
    }

    public boolean isCorrect() {
        return ((ResourceTypePanel)contentPanel).isCorrect();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return contentPanel.toString();
    }
}
