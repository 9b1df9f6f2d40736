/*
 * Answers two kinds of event requests with FileLogServicePanel instances, registering itself as
 * their handler on the event context when it is constructed. For a CreateServicePanelRequest whose
 * descriptor is a FileLogServiceDescriptor, it supplies a panel filled from that descriptor. For a
 * GetServicePanelsRequest asking for LogServiceDescriptor, it adds a fresh panel with default
 * values. Class objects are looked up by name on first use and cached in static fields shared by
 * all instances.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Supplies FileLogServicePanel instances in answer to service panel requests.
 */
public class FileLogServicePanelFactory
        implements
        CreateServicePanelRequest.Handler,
        GetServicePanelsRequest.Handler
{
    private final EventContext context;

    public FileLogServicePanelFactory(EventContext context)
    {
        Assert.notNull(context);
        this.context = context;

        // Each lookup loads the class by name only while its cached field is still null, then
        // reuses the cached value for later factories.
        this.context.bind(createServicePanelRequestClass == null ?
                (createServicePanelRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.CreateServicePanelRequest")):
             createServicePanelRequestClass, this);
        this.context.bind(getServicePanelsRequestClass == null ?
                (getServicePanelsRequestClass = classForName("com.elrorio.inet.mft.management.client.gui.requests.GetServicePanelsRequest")):
             getServicePanelsRequestClass, this);
    }

    public void handle(CreateServicePanelRequest request)
    {
        ServiceDescriptor descriptor = request.getDescriptor();

        // Other descriptor types are left alone, and the request's panel stays unset.
        if (descriptor instanceof FileLogServiceDescriptor)
            request.setPanel(new FileLogServicePanel(context, (FileLogServiceDescriptor)descriptor));
    }

    public void handle(GetServicePanelsRequest request)
    {
        Class descriptorClass = request.getDescriptorClass();

        // equals requires the exact LogServiceDescriptor class; a request for a subclass gets no
        // panel from this factory.
        if ((logServiceDescriptorClass == null ?
                (logServiceDescriptorClass = classForName("com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor")):
             logServiceDescriptorClass).equals(descriptorClass))
        {
            request.addPanel(new FileLogServicePanel(context));
        }
    }

    static Class createServicePanelRequestClass;
    static Class getServicePanelsRequestClass;
    static Class logServiceDescriptorClass;

    /**
     * A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, keeping the
     * original as its cause, so callers need no throws clause.
     */
    static Class classForName(String s)
    {
        Class aClass;
        try
        {
            aClass = Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(e);
            throw noClassDefFoundError;
        }
        return aClass;
    }
}
