package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

import javax.swing.JPanel;

public class ResourceFormPanel extends AccountPanelBase implements ResourcePanel {
    
    public ResourceFormPanel(EventContext context, String title, String description, ResourcePanel panel) {
        super(context, (JPanel) panel);
        header.setTitles(title, description);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return ((ResourcePanel) content).accepts(descriptor);
    }
    
    public ResourceDescriptor getDescriptor() {
        return ((ResourcePanel) content).getDescriptor();
    }
    
    public void setDescriptor(ResourceDescriptor descriptor) {
        ((ResourcePanel) content).setDescriptor(descriptor);
    }
    
    public boolean isCorrect() {
        return ((ResourcePanel) content).isCorrect();
    }

    public String toString() {
        return content.toString();
    }
}
