/*
 * Stops a domain from getting a second authentication service. The constructor binds the instance
 * to DomainServiceCreationPermissionRequest on the given context. For each request it fires
 * GetAuthenticationServicesClassesRequest to learn which classes count as authentication services.
 * A request for any other class is ignored. A request for one of those classes is denied if the
 * domain already holds a service of any class in the list, not only the same class.
 */
package com.elrorio.inet.mft.management.server.domain.restrictions;

import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetAuthenticationServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.EqualityCriterion;
import com.elrorio.util.collections.ObjectFinder;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class AuthenticationServicesRestriction implements DomainServiceCreationPermissionRequest.Handler {

    private final EventContext context;

    
    /**
     * Starts null and is set the first time the constructor needs the request class.
     */
    static Class domainServiceCreationPermissionRequestClass;

    public AuthenticationServicesRestriction(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(domainServiceCreationPermissionRequestClass == null ? (domainServiceCreationPermissionRequestClass = classForName("com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest")) : domainServiceCreationPermissionRequestClass, this);
    }

    public void handle(DomainServiceCreationPermissionRequest msg) {
        GetAuthenticationServicesClassesRequest request = new GetAuthenticationServicesClassesRequest(context).fire();

        Class[] classes = request.getClasses();

        // The finder returns null when no listed class equals the requested one, so services that
        // are not authentication services pass without a check.
        if (new ObjectFinder(new EqualityCriterion(msg.getServiceClass())).find(classes) == null) {
            return;
        }

        // Every listed class is tested: with classes {A, B}, a request for B is denied when the
        // domain already has an A, and each match calls setDenied.
        for (int i = 0; i < classes.length; i++) {
            if (msg.findDomainService(classes[i]) != null) {
                msg.setDenied(new PermissionException("Authentication service already exists in domain " + msg.getDomain() + "."));
            }
        }
    }

    // Resolves a class by name, failing with NoClassDefFoundError if it is missing.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Keeps the lookup failure as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
