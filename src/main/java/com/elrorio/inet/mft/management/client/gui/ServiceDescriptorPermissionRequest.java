package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

import javax.swing.JComponent;

public class ServiceDescriptorPermissionRequest extends PermissionRequest {

    private final ServiceDescriptor descriptor;
    private final JComponent component;

    public ServiceDescriptorPermissionRequest(EventContext context,
                                              ServiceDescriptor descriptor, JComponent component) {
        super(context);

        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.component = component;
    }

    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public JComponent getComponent() {
        return this.component;
    }

    public ServiceDescriptorPermissionRequest requestPermission() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((DescriptorHandler) handler).handle(this);
    }
}
