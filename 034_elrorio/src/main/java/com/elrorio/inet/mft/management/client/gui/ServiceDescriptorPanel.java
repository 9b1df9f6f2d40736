package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public class ServiceDescriptorPanel extends AbstractWizardPanel implements ServiceDescriptorEditor {

    public ServiceDescriptorPanel(EventContext ctx, String name, String title, String description, ServiceDescriptorEditor[] editors, boolean supportsSql) {
        super(ctx, new ServicePanel(name, title, description, editors, supportsSql));
        ServicePanel panel = (ServicePanel) contentPanel;
        header.setHeader(panel.toString(), panel.getTitle());
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return ((ServicePanel) contentPanel).accepts(descriptor);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return ((ServicePanel) contentPanel).getServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        ((ServicePanel) contentPanel).setServiceDescriptor(descriptor);
    }

    public void destroy() {
        // nothing
    }

    public boolean isCorrect() {
        return ((ServicePanel) contentPanel).isCorrect();
    }

    @Override
    public String toString() {
        return contentPanel.toString();
    }

}
