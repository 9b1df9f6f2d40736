/*
 * Keeps a domain from combining a transfers quota with an uploads or downloads quota. The
 * constructor binds the instance to DomainServiceCreationPermissionRequest on the given context. A
 * request for MaxDownloadsService or MaxUploadsService is denied when the domain already has a
 * MaxTransfersService. A request for MaxTransfersService is denied when the domain has either of
 * the other two. Uploads and downloads quotas together are not blocked here, nor is a second quota
 * of the same class, and requests for other classes pass unchanged. The three quota classes are
 * resolved by name on first use and stored in static fields.
 */
package com.elrorio.inet.mft.management.server.domain.restrictions;

import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class QuotaServicesRestriction implements DomainServiceCreationPermissionRequest.Handler {

    private final EventContext context;

    
    /**
     * Set on first use in the constructor.
     */
    static Class domainServiceCreationPermissionRequestClass;

    
	/**
	 * This field and the two below start null and are set by whichever check below first needs the
	 * class.
	 */
	static Class maxDownloadsServiceClass;

    
    static Class maxUploadsServiceClass;

    
	static Class maxTransfersServiceClass;

    public QuotaServicesRestriction(EventContext context) {
        Assert.notNull(context);

        this.context = context;

        this.context.bind(domainServiceCreationPermissionRequestClass == null ? (domainServiceCreationPermissionRequestClass = classForName("com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest")) : domainServiceCreationPermissionRequestClass, this);
    }

    public void handle(DomainServiceCreationPermissionRequest msg) {
        /*
         * NB: a transfers quota excludes uploads and downloads quotas in the same domain
         */

        Class serviceClass = msg.getServiceClass();

        // Example: a domain has only MaxUploadsService; a request for MaxDownloadsService enters
        // this branch, finds no MaxTransfersService and is not denied.
        if ((maxDownloadsServiceClass == null ? (maxDownloadsServiceClass = classForName("com.elrorio.inet.mft.security.MaxDownloadsService")) : maxDownloadsServiceClass).equals(serviceClass) || (maxUploadsServiceClass == null ? (maxUploadsServiceClass = classForName("com.elrorio.inet.mft.security.MaxUploadsService")) : maxUploadsServiceClass).equals(serviceClass)) {
            if (msg.findDomainService((maxTransfersServiceClass == null ? (maxTransfersServiceClass = classForName("com.elrorio.inet.mft.security.MaxTransfersService")) : maxTransfersServiceClass)) != null) {
                msg.setDenied(new PermissionException("Quota service already exists in domain " + msg.getDomain() + "."));
            }
        } else if ((maxTransfersServiceClass == null ? (maxTransfersServiceClass = classForName("com.elrorio.inet.mft.security.MaxTransfersService")) : maxTransfersServiceClass).equals(serviceClass)) {
            if (msg.findDomainService((maxUploadsServiceClass == null ? (maxUploadsServiceClass = classForName("com.elrorio.inet.mft.security.MaxUploadsService")) : maxUploadsServiceClass)) != null) {
                msg.setDenied(new PermissionException("Quota service already exists in domain " + msg.getDomain() + "."));
            }
            // Both lookups run, so a domain holding both uploads and downloads quotas gets
            // setDenied twice with the same message.
            if (msg.findDomainService((maxDownloadsServiceClass == null ? (maxDownloadsServiceClass = classForName("com.elrorio.inet.mft.security.MaxDownloadsService")) : maxDownloadsServiceClass)) != null) {
                msg.setDenied(new PermissionException("Quota service already exists in domain " + msg.getDomain() + "."));
            }
        }
    }

    // Resolves a class by name, failing with NoClassDefFoundError if it is missing.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The ClassNotFoundException is kept as the cause of the NoClassDefFoundError.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
