/*
 * Asks handlers whether the current subject may create a service from a given descriptor. Handlers
 * receive the descriptor and an optional Swing component. fire runs them and then calls
 * assertNotDenied from PermissionRequest, which declares PermissionException. A caller should
 * therefore go ahead with creation only when fire returns normally.
 */
package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

import javax.swing.JComponent;

/**
 * <p>Permission request issued to see if creation of a service using the given
 * ServiceDescriptor by the current subject is allowed.
 */
public class ServiceCreationPermissionRequest extends PermissionRequest {

    private final ServiceDescriptor descriptor;
    /**
     * Not null-checked, unlike the descriptor, so handlers must allow for a null source.
     */
    private final JComponent source;

    public ServiceCreationPermissionRequest(EventContext context, ServiceDescriptor descriptor, JComponent source) {
        super(context);

        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        this.source = source;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public JComponent getSource() {
        return source;
    }

    public ServiceCreationPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        // The denial check runs after the handlers, so that any handler can deny before the
        // outcome is decided.
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ServiceCreationPermissionRequest request);

    }
}
