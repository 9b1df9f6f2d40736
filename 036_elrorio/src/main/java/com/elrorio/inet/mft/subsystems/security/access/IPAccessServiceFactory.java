package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.IPAccessRulesRequest;
import com.elrorio.inet.mft.IPAccessRulesRequestHandler;
import com.elrorio.inet.mft.IPAccessRulesUpdateRequest;
import com.elrorio.inet.mft.IPAccessRulesUpdateRequestHandler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

public class IPAccessServiceFactory extends AbstractServiceManager
        implements IPAccessRulesRequestHandler,
        IPAccessRulesUpdateRequestHandler {

    public IPAccessServiceFactory(String serviceName, DataFileProvider dataFileProvider) {
        super(serviceTypeName, serviceName, dataFileProvider);
    }

    public synchronized void handle(IPAccessRulesRequest event, EventBus eventBus) throws EventException {
        try {
            event.setRules(((IPAccessService) getService(event.getServiceName())).rules());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    public synchronized void handle(IPAccessRulesUpdateRequest event, EventBus eventBus) throws EventException {
        try {
            String name = event.getServiceName();
            ((IPAccessService) getService(name)).rules(event.getRules());
            IPAccessServiceDescriptor descriptor = new IPAccessServiceDescriptor(event.getRules());
            updateDescriptor(event.getServiceName(), descriptor);
            saveDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return IPAccessServiceDescriptor.class == descriptor.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return new IPAccessServiceDescriptor();
    }

    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus host) throws Exception {
        IPAccessServiceDescriptor ipAccessServiceDescriptor = (IPAccessServiceDescriptor) descriptor;
        return new IPAccessService(ipAccessServiceDescriptor.getRules());
    }

    protected void actualDispose() {
        updateDescriptors();
        saveDescriptors();
        super.actualDispose();
    }

    protected void attach() {
        super.attach();
        host.subscribe(this, IPAccessRulesRequest.class);
        host.subscribe(this, IPAccessRulesUpdateRequest.class);
    }

    protected void detach() {
        host.unsubscribe(this, IPAccessRulesRequest.class);
        host.unsubscribe(this, IPAccessRulesUpdateRequest.class);
        super.detach();
    }

    private void updateDescriptors() {
        for (ServiceEntry2 serviceEntry : services.values()) {
            IPAccessService ipAccessService = (IPAccessService) serviceEntry.service;
            serviceEntry.descriptor = new IPAccessServiceDescriptor(ipAccessService.rules());
        }
    }

    private static final String serviceTypeName;

    // decodes the XOR-masked service type name
    static {
        char ac[] = "".toCharArray();
        for (int j = 0; j < ac.length; j++) {
            char c2;
            switch (j % 5) {
                case 0:
                    c2 = 'Q';
                    break;

                case 1:
                    c2 = '#';
                    break;

                case 2:
                    c2 = '"';
                    break;

                case 3:
                    c2 = '8';
                    break;

                default:
                    c2 = '\003';
                    break;
            }
            ac[j] = (char) (ac[j] ^ c2);
        }
        serviceTypeName = (new String(ac)).intern();
    }
}
