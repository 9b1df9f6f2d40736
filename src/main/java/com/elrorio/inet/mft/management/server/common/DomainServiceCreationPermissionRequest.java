/*
 * Permission request asking handlers whether a service of a given class may be created in a domain
 * from a descriptor. To support that decision it gathers, once in the constructor, the target
 * domain's services and the services of every domain returned by GetDomainsRequest. The find
 * methods search those gathered collections and never query again. fire runs the handlers and
 * returns the request only if assertNotDenied passes.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.GetDomainsRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.ClassEqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DomainServiceCreationPermissionRequest extends PermissionRequest {
    private final Domain domain;
    private final DomainService domainServices[];
    private final List allServices;
    private final ServiceDescriptor descriptor;
    private final Class serviceClass;

    public DomainServiceCreationPermissionRequest(EventContext context, Domain domain, ServiceDescriptor descriptor, Class serviceClass) {
        super(context);
        Assert.notNull(domain);
        this.domain = domain;
        // Must follow the domain check and assignment, and relies on context set by super. Both
        // collections are captured here, before descriptor and serviceClass are validated, so both
        // lookups run even when a later Assert rejects the request.
        domainServices = this.domain.getServices();
        allServices = getAllServices();
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(serviceClass);
        this.serviceClass = serviceClass;
    }

    public Domain getDomain() {
        return domain;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public DomainService findDomainService(Class type) {
        return (DomainService) new ObjectFinder(new ClassEqualityCriterion(type)).find(domainServices);
    }

    /**
     * Unlike findDomainService, searches the services gathered from all domains; findAllServices
     * returns a List of all matches rather than one service.
     */
    public DomainService findService(Class type) {
        return (DomainService) new ObjectFinder(new ClassEqualityCriterion(type)).find(allServices);
    }

    public List findAllServices(Class type) {
        return new ObjectFinder(new ClassEqualityCriterion(type)).findAll(allServices);
    }

    public DomainServiceCreationPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Concatenates each domain's services, domain by domain; with no domains the list is empty.
     */
    private List getAllServices() {
        List list = new ArrayList();
        Domain domains[] = new GetDomainsRequest(context).fire().getDomains();
        for(int i = 0; i < domains.length; i++) {
            Domain domain = domains[i];
            list.addAll(Arrays.asList(domain.getServices()));
        }

        return list;
    }

    public interface Handler extends EventHandler {

        void handle(DomainServiceCreationPermissionRequest request);
    }

}
