package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class LDAPAccessAuthenticationService extends AbstractServiceManager implements ServiceEventHandler4 {
    private static final String errorLogMessage = decode(toChars(""));

    public LDAPAccessAuthenticationService(EventContext context, String path, DataFileFactory dataFileFactory) {
        super(context, path, dataFileFactory);
        bindEvents();
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return LDAPAccessAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isAuthenticationService(Service service) {
        return com.elrorio.inet.mft.authentication.LdapBindAuthenticationService.class.equals(service.getClass());
    }

    public synchronized void handle(ServiceStartRequest serviceStartRequest) {
        if (!supports(serviceStartRequest.getDescriptor())) {
            return;
        }
        try {
            checkPermission(serviceStartRequest, com.elrorio.inet.mft.authentication.LdapBindAuthenticationService.class);
            LDAPAccessAuthenticationServiceDescriptor descriptor = (LDAPAccessAuthenticationServiceDescriptor) serviceStartRequest.getDescriptor();
            serviceStartRequest.setResult(
                    new com.elrorio.inet.mft.authentication.LdapBindAuthenticationService(
                            serviceStartRequest.getContext(),
                            descriptor.getHost(),
                            descriptor.getPort(),
                            descriptor.getUseSsl(),
                            descriptor.getUserDNPattern(),
                            descriptor.getAccountTemplate(),
                            descriptor.getEmptyPasswordAllowed())
            );
        } catch (PermissionException exception) {
            serviceStartRequest.setResult(new PermissionDeniedResponse());
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, errorLogMessage, throwable);
            serviceStartRequest.setResult(new ErrorResponse(throwable));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {
        if (!isAuthenticationService(event.getService())) {
            return;
        }
        com.elrorio.inet.mft.authentication.LdapBindAuthenticationService service = (com.elrorio.inet.mft.authentication.LdapBindAuthenticationService) event.getService();
        event.setServiceDescriptor(new LDAPAccessAuthenticationServiceDescriptor(
                                           service.getHost(),
                                           service.getPort(),
                                           service.getUsernameFilter(),
                                           service.getAccountSource(),
                                           service.isSsl(),
                                           service.isAllowEmptyPassword()));
    }

    public synchronized void handle(ServiceListRequest serviceListRequest) {
        denyPermission(serviceListRequest, LDAPAccessAuthenticationServiceDescriptor.class, com.elrorio.inet.mft.authentication.LdapBindAuthenticationService.class);

    }

    public synchronized void handle(ServiceClassListRequest request) {
        request.addServiceClass(com.elrorio.inet.mft.authentication.LdapBindAuthenticationService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceClassListRequest.class, this);
    }

    // decodes the masked string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
