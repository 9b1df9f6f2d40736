package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

import javax.swing.JPanel;

public class ComponentWizardPanel extends WizardStepPanel implements ServicePanel {

    public ComponentWizardPanel(EventContext context, String title, String description, ServicePanel contentPanel) {
        super(context, (JPanel) contentPanel);
        infoPanel.addContentLabel(title, description);
    }

    public boolean supports(ServiceDescriptor service) {
        ServicePanel contents = (ServicePanel) contentPanel;
        return contents.supports(service);
    }

    public ServiceDescriptor getSelectedDescriptor() {
        ServicePanel contents = (ServicePanel) contentPanel;
        return contents.getSelectedDescriptor();
    }

    public void selectService(ServiceDescriptor service) {
        ServicePanel contents = (ServicePanel) contentPanel;
        contents.selectService(service);
    }

    public void clear() {
    }

    public boolean isCorrect() {
        ServicePanel contents = (ServicePanel) contentPanel;
        return contents.isCorrect();
    }

    public String toString() {
        return contentPanel.toString();
    }

}
