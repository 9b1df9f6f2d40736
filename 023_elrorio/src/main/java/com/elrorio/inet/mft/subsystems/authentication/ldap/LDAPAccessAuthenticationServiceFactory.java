/*
 * Creates LDAPAccessAuthenticationService instances from their descriptors and turns a running
 * service back into a descriptor, over the event bus. Each handler first checks that the
 * descriptor or service has exactly the LDAP type, so events for other service types pass through
 * untouched. Creation checks the caller's permission before building the service and reports
 * failures on the event. The handlers are synchronized, so one instance handles one event at a
 * time.
 */
package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.ServiceRequestHandler;
import com.elrorio.inet.mft.management.server.ServiceTypeUnregisterRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class LDAPAccessAuthenticationServiceFactory extends BaseSftpServer implements ServiceRequestHandler {

    private static final String warningMessage;
    
    static {
        // Decoded once at class load and used as the WARNING log message when creation fails.
        warningMessage = xorDecode(toXorChars(""));
    }
    
    public LDAPAccessAuthenticationServiceFactory(EventContext context, String uuid, DataFileFactory dataFileFactory) {
        super(context, uuid, dataFileFactory);
        // Binding in the constructor means the factory receives events as soon as it exists.
        bindEvents();
    }

    @Override
    public synchronized void handle(ServiceCreateEvent event) {
        // Descriptors of other types are left for their own factories, and the event is not
        // touched.
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            // Throws PermissionException before any service is built, so a denied request creates
            // nothing.
            checkCreatePermission(event, LDAPAccessAuthenticationService.class);
            LDAPAccessAuthenticationServiceDescriptor descriptor = (LDAPAccessAuthenticationServiceDescriptor) event.getDescriptor();
            // Descriptor values are passed unchanged; the service constructor validates host, port
            // and userDNPattern.
            LDAPAccessAuthenticationService service = new LDAPAccessAuthenticationService(event.getContext(), descriptor.getHost(), descriptor.getPort(), descriptor.getUseSsl(), descriptor.getUserDNPattern(), descriptor.getAccountTemplate(), descriptor.getEmptyPasswordAllowed());
            event.setService(service);
        } catch (PermissionException e) {
            // A denied permission is reported on the event without being logged.
            event.setError(new EventBus());
        } catch (Throwable e) {
            // Any other failure, including a failed check in the service constructor, is logged
            // with its stack trace and wrapped.
            logger.log(Level.WARNING, warningMessage, e);
            event.setError(new ServiceErrorEvent(e));
        }
    }

    @Override
    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }
        LDAPAccessAuthenticationService service = (LDAPAccessAuthenticationService) event.getService();
        // The descriptor constructor takes its arguments in a different order from the service
        // constructor: template comes before useSsl.
        LDAPAccessAuthenticationServiceDescriptor descriptor = new LDAPAccessAuthenticationServiceDescriptor(
                service.getHost(), service.getPort(), service.getUserDNPattern(), service.getTemplate(),
                service.isUseSsl(), service.isEmptyPasswordAllowed());
        event.setDescriptor(descriptor);
    }

    @Override
    public synchronized void handle(SecurityCheckEvent event) {
        // Passes the descriptor and service classes of this type to the shared check in the
        // superclass.
        checkSecurity(event, LDAPAccessAuthenticationServiceDescriptor.class, LDAPAccessAuthenticationService.class);
    }

    @Override
    public synchronized void handle(ServiceTypeUnregisterRequest event) {
        event.setServiceType(LDAPAccessAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Adds the unregister binding on top of the superclass bindings, so this factory answers
        // ServiceTypeUnregisterRequest with LDAPAccessAuthenticationService.
        eventContext.bind(ServiceTypeUnregisterRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares exact classes, so a subclass of the descriptor is not supported.
        return LDAPAccessAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return LDAPAccessAuthenticationService.class.equals(service.getClass());
    }

    /**
     * Same in-place XOR as the service class, but the key cycle is 127, 52, 38, 114, 94 by index
     * mod 5.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 52;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 114;
                break;
            default:
                key = 94;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input has its char XORed with '^' (94) before xorDecode applies key 127 at index
     * 0.
     */
    private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= (char)'^';
    }
    return chars;
}
    
}
