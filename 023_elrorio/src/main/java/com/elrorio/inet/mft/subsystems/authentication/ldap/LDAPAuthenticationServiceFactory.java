package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.EventBus;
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

public class LDAPAuthenticationServiceFactory extends BaseSftpServer implements ServiceRequestHandler {

    private static final String logMessage;


    public LDAPAuthenticationServiceFactory(EventContext ec, String database, DataFileFactory factory) {
        super(ec, database, factory);
		bindEvents();
	}

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) { return; }

        try {
            checkPermission(event, LDAPAuthenticationService.class);

            LDAPAuthenticationServiceDescriptor descriptor = (LDAPAuthenticationServiceDescriptor) event.getDescriptor();

            String host = descriptor.getHost();
            int port = descriptor.getPort();
            boolean useSsl = descriptor.getUseSsl();
            String userDN = descriptor.getUserDN();
            String searchUserDN = descriptor.getSearchUserDN();
            String password = descriptor.getPassword();
            String baseDN = descriptor.getBaseDN();
            String filterPattern = descriptor.getFilter();
            String template = descriptor.getAccountTemplate();
            Hasher hasher = descriptor.getHasher();

            event.setService(new LDAPAuthenticationService(event.getDomain(), host, port, useSsl, userDN, searchUserDN, password,
                    baseDN, filterPattern, template, hasher));

        } catch (PermissionException ignore) {
            event.setError(new EventBus());
        } catch (Throwable ex) {
            logger.log(Level.WARNING, logMessage, ex);
			event.setError(new ServiceErrorEvent(ex));
		}
	}

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) { return; }

        LDAPAuthenticationService service = (LDAPAuthenticationService) event.getService();

        String host = service.getHost();
        int port = service.getPort();
        String userDN = service.getUserDN();
        String searchUserDN = service.getSearchUserDN();
        String password = service.getPassword();
        String baseDN = service.getBaseDN();
        String filter = service.getFilterPattern();
        String template = service.getTemplate();
        boolean useSsl = service.isUseSsl();

        Hasher hasher = service.getHasher();
        String hasherClass = hasher != null ? hasher.getClass().getName() : null;

        LDAPAuthenticationServiceDescriptor descriptor = new LDAPAuthenticationServiceDescriptor(
                host, port, userDN, searchUserDN, password, baseDN, filter, template, hasherClass, useSsl
        );

        event.setDescriptor(descriptor);
	}

    public synchronized void handle(SecurityCheckEvent event) {
        checkSecurity(event, LDAPAuthenticationServiceDescriptor.class, LDAPAuthenticationService.class);
	}
	
	public synchronized void handle(ServiceTypeUnregisterRequest event) {
        event.unregister(LDAPAuthenticationService.class);
	}
	
	protected void bindEvents() {
		super.bindEvents();
        eventContext.bind(ServiceTypeUnregisterRequest.class, this);
	}
	
	protected boolean supports(ServiceDescriptor descriptor) {
		return LDAPAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
	}
	
	private boolean supports(Service service) {
		return LDAPAuthenticationService.class.equals(service.getClass());
	}

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant with a five-value key cycle.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        logMessage = decodeString(toScrambledChars(""));
    }

}
