package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class SelectionHandler implements ChooserHandler {

    private final EventContext eventContext;
    private final String name;

    public SelectionHandler(EventContext eventContext, String name) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(name);
        this.name = name;
    }

    public void selectByDescriptor(ServiceChooser client, ServiceDescriptor descriptor) {
        client.setDescriptor(descriptor);
        findMatchingService(client, descriptor);
    }

    public void selectByName(ServiceChooser panel, String name) {
        panel.setSelectedName(name);
    }

    public void selectService(ServiceChooser chooser, ServiceOption option) {
        try {
            ServiceDescriptor serviceDescriptor = option.execute(eventContext, name, chooser.getDescriptor());
            chooser.setDescriptor(serviceDescriptor);
            chooser.setSelectedNameValue(option.getName());
        } catch (Exception e) {
        }
    }

    public void selectCurrent(ServiceChooser chooser) {
        ServiceDescriptor originalDescriptor = chooser.getDescriptor();
        findMatchingService(chooser, originalDescriptor);
    }

    private boolean findMatchingService(ServiceChooser chooser, ServiceDescriptor originalDescriptor) {
        for (ServiceOption option : chooser.getServices()) {
            if (option.validate(originalDescriptor)) {
                chooser.setSelectedNameValue(option.getName());
                chooser.setSelectedName(option.getName());
                return true;
            }
        }
        return false;
    }
}
