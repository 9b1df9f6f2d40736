package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceChoicePanel extends AccountPanelBase implements ResourcePanel {

    public ResourceChoicePanel(EventContext context, boolean editable) {
        super(context, new ResourceChoiceCards(context, editable));
        final ResourceChoiceCards choiceCards = (ResourceChoiceCards) this.content;
        header.setTitles(choiceCards.toString(), choiceCards.getDescription());
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return ((ResourceChoiceCards) content).accepts(descriptor);
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceChoiceCards) content).getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        ((ResourceChoiceCards) content).setDescriptor(descriptor);
    }

    public boolean isCorrect() {
        return ((ResourceChoiceCards) content).isCorrect();
    }

    public String toString() {
        return content.toString();
    }
}
