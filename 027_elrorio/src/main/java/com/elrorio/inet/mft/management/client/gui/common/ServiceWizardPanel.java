package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public class ServiceWizardPanel extends WizardStepPanel implements ServicePanel {

    public ServiceWizardPanel(EventContext context, String displayName, String title, String label, ServicePanel[] items, boolean enabled) {
        super(context, new ServiceSelectionPanel(displayName, title, label, items, enabled));
        ServiceSelectionPanel contents = (ServiceSelectionPanel) contentPanel;
        infoPanel.addContentLabel(contents.toString(), contents.getTitle());
    }

    public boolean supports(ServiceDescriptor service) {
        ServiceSelectionPanel contents = (ServiceSelectionPanel) contentPanel;
        return contents.supports(service);
    }

    public ServiceDescriptor getSelectedDescriptor() {
        ServiceSelectionPanel contents = (ServiceSelectionPanel) contentPanel;
        return contents.getSelectedDescriptor();
    }

    public void selectService(ServiceDescriptor service) {
        ServiceSelectionPanel contents = (ServiceSelectionPanel) contentPanel;
        contents.selectService(service);
    }

    public void clear() {
    }

    public boolean isCorrect() {
        ServiceSelectionPanel contents = (ServiceSelectionPanel) contentPanel;
        return contents.isCorrect();
    }

    public String toString() {
        return contentPanel.toString();
    }

}
