package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

import javax.swing.JComponent;

public class ServicePermissionRequest extends PermissionRequest {

    private final ServiceDescriptor descriptor;
    private final JComponent component;

    public ServicePermissionRequest(EventContext context, ServiceDescriptor descriptor, JComponent component) {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.component = component;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        TabComponent tabComponent = (TabComponent) eventHandler;
        tabComponent.handleServicePermission(this);
    }

    public JComponent getComponent() {
        return component;
    }

    public ServicePermissionRequest requestPermission() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }
}
