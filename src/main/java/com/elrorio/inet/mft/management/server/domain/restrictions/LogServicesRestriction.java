/*
 * Limits each domain to a single log service. The constructor binds the instance to
 * DomainServiceCreationPermissionRequest on the given context. For every request it fires
 * GetLogServicesClassesRequest to find which classes count as log services. Creation of other
 * services is not affected. A request for a log class is denied once the domain holds any service
 * whose class is in that list.
 */
package com.elrorio.inet.mft.management.server.domain.restrictions;

import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetLogServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class LogServicesRestriction implements DomainServiceCreationPermissionRequest.Handler {

    private final EventContext context;

    
    /**
     * Starts null and is filled with the resolved request class on first use.
     */
    static Class domainServiceCreationPermissionRequestClass;

    public LogServicesRestriction(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(domainServiceCreationPermissionRequestClass == null ? (domainServiceCreationPermissionRequestClass = classForName("com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest")) : domainServiceCreationPermissionRequestClass, this);
    }

    public void handle(DomainServiceCreationPermissionRequest msg) {
        GetLogServicesClassesRequest request = new GetLogServicesClassesRequest(context).fire();

        Class[] classes = request.getClasses();

        // Returns without denying when the requested class is not a log service class.
        if (new ObjectFinder(new EqualityCriterion(msg.getServiceClass())).find(classes) == null) {
            return;
        }

        // The check covers all listed classes, not only the requested one, so any existing log
        // service blocks a new one of a different log class.
        for (int i = 0; i < classes.length; i++) {
            if (msg.findDomainService(classes[i]) != null) {
                msg.setDenied(new PermissionException("Log service already exists in domain " + msg.getDomain() + "."));
            }
        }
    }

    // Resolves a class by name, failing with NoClassDefFoundError if it is missing.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Chains the lookup failure as the cause of the thrown error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
