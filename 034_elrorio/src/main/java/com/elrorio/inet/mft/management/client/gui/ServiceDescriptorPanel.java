package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public class ServiceDescriptorPanel extends AbstractWizardPanel implements ServiceDescriptorEditor {

    public ServiceDescriptorPanel(EventContext ctx, String name, String title, String description, ServiceDescriptorEditor[] editors, boolean supportsSql) {
        super(ctx, new ServicePanel(name, title, description, editors, supportsSql));
        ServicePanel panel = (ServicePanel) innerPanel;
        contentPanel.addPage(panel.toString(), panel.getTitle());
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return ((ServicePanel) innerPanel).accepts(descriptor);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return ((ServicePanel) innerPanel).getServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        ((ServicePanel) innerPanel).setServiceDescriptor(descriptor);
    }

    public void destroy() {
        // nothing
    }

    public boolean isCorrect() {
        return ((ServicePanel) innerPanel).isCorrect();
    }

    @Override
    public String toString() {
        return innerPanel.toString();
    }

}
