/*
 * Supplies NTLM descriptor panels to the management GUI by answering two requests on the event
 * context. A CreateServicePanelRequest gets a panel filled from an existing NtlmServiceDescriptor.
 * A GetServicePanelsRequest gets a blank panel whenever authentication service panels are asked
 * for. Handlers are bound in the constructor and unbound by dispose, and requests this factory
 * does not recognise are left untouched.
 */
package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceDescriptorPanelFactory implements Disposable, CreateServicePanelRequest.Handler, GetServicePanelsRequest.Handler {
    private final EventContext context;

    public NtlmServiceDescriptorPanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        Logger.getLogger("elrorio.inet.mft.subsystems.authentication.ntlm").log(Level.INFO, "NTLM authentication service descriptor panel factory created.");
        bindEvents();
    }

    public void dispose() {
        unbindEvents();
    }

    public void handle(CreateServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        // Other descriptor types leave the request unanswered here.
        if (descriptor instanceof NtlmServiceDescriptor) {
            request.setPanel(new NtlmServiceDescriptorPanel(context, request.getDomainName(), (NtlmServiceDescriptor) descriptor));
        }
    }

    public void handle(GetServicePanelsRequest request) {
        Class descriptorClass = request.getDescriptorClass();
        // Uses exact class equality, so a request naming a subtype of
        // AuthenticationServiceDescriptor, or any other class, gets no panel.
        if ((authenticationServiceDescriptorClass==null ? authenticationServiceDescriptorClass=loadClass("com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor") : authenticationServiceDescriptorClass).equals(descriptorClass)) {
            // Each request gets a fresh panel with no descriptor, bound to the requested domain.
            request.addPanel(new NtlmServiceDescriptorPanel(context, request.getDomainName()));
        }
    }

    private void bindEvents() {
        // Both request classes are resolved on first use and cached in static fields shared by all
        // instances.
        context.bind(createServicePanelRequestClass==null ? createServicePanelRequestClass=loadClass("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest") : createServicePanelRequestClass, this);
        context.bind(getServicePanelsRequestClass==null ? getServicePanelsRequestClass=loadClass("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest") : getServicePanelsRequestClass, this);
    }

    private void unbindEvents() {
        // Mirrors bindEvents, so the same class objects are unbound.
        context.unbind(createServicePanelRequestClass==null ? createServicePanelRequestClass=loadClass("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest") : createServicePanelRequestClass, this);
        context.unbind(getServicePanelsRequestClass==null ? getServicePanelsRequestClass=loadClass("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest") : getServicePanelsRequestClass, this);
    }

    // resolves a class by name, reporting a missing class as NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Caches for the resolved classes, each filled on first use and shared across instances.
     */
    static Class authenticationServiceDescriptorClass;
    static Class createServicePanelRequestClass;
    static Class getServicePanelsRequestClass;
}
