/*
 * Allows at most one datastore service per domain. The constructor binds the instance to
 * DomainServiceCreationPermissionRequest on the given context. Each request fires
 * GetDatastoreServicesClassesRequest to get the classes that count as datastore services. Requests
 * for other classes return at once. A request for a listed class is denied when the domain already
 * contains a service of any listed class, so two different datastore kinds also exclude each
 * other.
 */
package com.elrorio.inet.mft.management.server.domain.restrictions;

import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetDatastoreServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class DatastoreServicesRestriction implements DomainServiceCreationPermissionRequest.Handler {

    private final EventContext context;

    
    /**
     * Resolved and stored on first use in the constructor, then reused.
     */
    static Class domainServiceCreationPermissionRequestClass;

    public DatastoreServicesRestriction(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(domainServiceCreationPermissionRequestClass == null ? (domainServiceCreationPermissionRequestClass = classForName("com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest")) : domainServiceCreationPermissionRequestClass, this);
    }

    public void handle(DomainServiceCreationPermissionRequest msg) {
        // The class list is fetched again on every request rather than kept, so each check uses
        // whatever the handlers return at that moment.
        GetDatastoreServicesClassesRequest request = new GetDatastoreServicesClassesRequest(context).fire();

        Class[] classes = request.getClasses();

        //this is called for each service registered with admin in general, only process datastore services
        if (new ObjectFinder(new EqualityCriterion(msg.getServiceClass())).find(classes) == null) {
            return;
        }

        // Example: with classes {X, Y} and an existing Y in the domain, a request for X is denied;
        // each matching class calls setDenied again.
        for (int i = 0; i < classes.length; i++) {
            if (msg.findDomainService(classes[i]) != null) {
                msg.setDenied(new PermissionException("Datastore service already exists in domain " + msg.getDomain() + "."));
            }
        }
    }

    // Resolves a class by name, failing with NoClassDefFoundError if it is missing.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The original ClassNotFoundException stays attached as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
