/*
 * Service manager whose running service instance is a LoginThrottle. On a start request it checks
 * permission, builds a LoginThrottle from the descriptor's attempt limit and two timeouts, and
 * sets it as the request's result. For a running LoginThrottle it builds a descriptor from the
 * service's current settings. It also denies service-list requests for its descriptor and service
 * pair and adds LoginThrottle to class-list requests. Every handler is synchronized on this
 * instance, and ServiceClassesRequest is bound on top of the events the base class binds.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.LoginThrottle;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class IpAuthorizationServiceHandler extends AbstractServiceManager implements MaxTransfersEventHandler {

    private static final String errorMessage;

    public IpAuthorizationServiceHandler(EventContext eventContext, String configurationPath, DataFileFactory fileFactory) {
        super(eventContext, configurationPath, fileFactory);
        // Binding happens after super returns, so this handler is registered only once the base
        // state exists.
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {
        // Requests for other descriptor types get no result from this handler.
        if (!supports(request.getDescriptor()))
            return;
        try {
            // A refused permission throws PermissionException, which is answered below with a
            // PermissionDeniedResponse instead of a service.
            checkPermission(request, LoginThrottle.class);
            IPAuthorizationServiceDescriptor descriptor = (IPAuthorizationServiceDescriptor) request.getDescriptor();
            // The descriptor values pass straight to LoginThrottle in this order: attempts,
            // maximum timeout, restoring timeout.
            LoginThrottle authService = new LoginThrottle(request.getContext(), descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout());
            request.setResult(authService);
        } catch (PermissionException ex) {
            request.setResult(new PermissionDeniedResponse());
        } catch (Throwable t) {
            // Any other failure is logged at WARNING and answered with an ErrorResponse, so once
            // supports matches, the request always receives some result.
            logger.log(Level.WARNING, errorMessage, t);
            request.setResult(new ErrorResponse(t));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 evt) {
        // Only the exact LoginThrottle class matches, so subclasses are ignored.
        if (!isSecurityService(evt.getService()))
            return;
        LoginThrottle authService = (LoginThrottle) evt.getService();
        // The service's attempt limit, window and block durations in milliseconds map back to the
        // descriptor's three values.
        evt.setServiceDescriptor(new IPAuthorizationServiceDescriptor(authService.getMaxAttempts(), authService.getWindowMillis(), authService.getBlockMillis()));
    }

    public synchronized void handle(ServiceListRequest request) {
        // Passes to the base class the descriptor and service classes that this manager owns.
        denyPermission(request, IPAuthorizationServiceDescriptor.class, LoginThrottle.class);
    }

    public synchronized void handleUnbind(ServiceClassesRequest evt) {
        // ServiceClassesRequest is bound to this handler in bindEvents.
        evt.addServiceClass(LoginThrottle.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        binder.bind(ServiceClassesRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        // Compares exact classes rather than using instanceof, so a subclass of the descriptor is
        // not treated as supported.
        return IPAuthorizationServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    private boolean isSecurityService(Service service) {
        return LoginThrottle.class.equals(service.getClass());
    }

    /**
     * Copies the text into a char array. A one-character value also gets its first char XORed with
     * 120.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2)
            result[0] ^= 120;
        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] keys) {
        // Each char is XORed with one of five keys chosen by index modulo 5; the array is
        // rewritten in place, and the result is interned.
        int I = keys.length;
        int J = 0;
        while (I > J) {
            char i = keys[J];
            char key;
            switch (J % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 120;
                    break;
            }
            keys[J] = (char) (i ^ key);
            J++;
        }
        return new String(keys).intern();
    }

    static {
        // Converted once at class load; this text is logged together with any unexpected failure
        // in handle(ServiceStartRequest).
        String encodedText = "";
        errorMessage = decodeString(decodeChars(encodedText));
    }
}
