/*
 * Checks, for each license verification request, that the licensed host name resolves to an
 * address held by some local network interface. The constructor binds this handler to
 * VerifyLicenseRequest on the given context, so it runs when such a request is fired. The request
 * is denied with a PermissionException when no interface address matches or when resolving or
 * enumerating fails. A license with no host is not checked.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Verifies current license host name binding.
 */
public class HostBindingVerifier implements VerifyLicenseRequest.Handler {

    private final EventContext context;
    private final Logger logger;

    public HostBindingVerifier(final EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.logger = Logger.getLogger("elrorio.inet.mft.management.server");
        this.context.bind(VerifyLicenseRequest.class, this);
    }

    public void handle(final VerifyLicenseRequest verifyLicense) {
        String host = verifyLicense.getLicense().getHost();
        // A null host means the license has no host binding, so the request is left undenied.
        if (host == null) {
            return;
        }

        try {
            // All addresses the name resolves to, for example both an IPv4 and an IPv6 address,
            // count as valid for the license.
            final List authentic = Arrays.asList(InetAddress.getAllByName(host));
            // Accept the license if any local interface address matches the licensed host.
            for (
                final Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
                enumeration.hasMoreElements();
            ) {
                for (
                    final Enumeration addresses = ((NetworkInterface)enumeration.nextElement())
                        .getInetAddresses();
                    addresses.hasMoreElements();
                ) {
                    if (authentic.contains((InetAddress)addresses.nextElement())) {
                        // The first match ends the check and leaves the request undenied.
                        return;
                    }
                }
            }

            // Reached only after every local interface address has been compared without a match.
            verifyLicense.setDenied(new PermissionException("Bad license host."));
        } catch (final Exception e) {
            logger.log(Level.WARNING, "Error verifying license.");
            // Failures such as an unknown host also deny the request, carrying the exception's
            // message and cause.
            verifyLicense.setDenied(new PermissionException(e.getMessage(), e));
        }
    }
}
