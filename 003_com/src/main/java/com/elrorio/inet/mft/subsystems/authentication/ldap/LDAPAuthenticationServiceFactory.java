package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceBindRequest;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.ServiceEventListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class LDAPAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventListener {

    public LDAPAuthenticationServiceFactory(EventContext responseContext, String name, DataFileFactory fileFactory) {
        super(responseContext, name, fileFactory);
        setDescription(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkPermission(request, LDAPAuthenticationService.class);
            LDAPAuthenticationServiceDescriptor descriptor = (LDAPAuthenticationServiceDescriptor) request.getDescriptor();
            request.setResult(new LDAPAuthenticationService(request.getSubsystem(),
                    descriptor.getHost(),
                    descriptor.getPort(),
                    descriptor.getUseSsl(),
                    descriptor.getUserDN(),
                    descriptor.getSearchUserDN(),
                    descriptor.getPassword(),
                    descriptor.getBaseDN(),
                    descriptor.getFilter(),
                    descriptor.getAccountTemplate(),
                    descriptor.getHasher()));
        } catch (PermissionException pme) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[0], t);
            request.setResult(new ErrorResult(t));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        LDAPAuthenticationService authenticationService = (LDAPAuthenticationService) request.getService();
        request.setResult(new LDAPAuthenticationServiceDescriptor(
                authenticationService.getHost(),
                authenticationService.getPort(),
                authenticationService.getUserDN(),
                authenticationService.getSearchUserDN(),
                authenticationService.getPassword(),
                authenticationService.getBaseDN(),
                authenticationService.getFilterPattern(),
                authenticationService.getTemplate(),
                authenticationService.getHasher() != null ? authenticationService.getHasher().getClass().getName() : null,
                authenticationService.isUseSsl()));
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(event, LDAPAuthenticationServiceDescriptor.class, LDAPAuthenticationService.class);
    }

    public synchronized void handle(ServiceBindRequest request) {
        request.setServiceClass(LDAPAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return LDAPAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return LDAPAuthenticationService.class.equals(service.getClass());
    }

    // First decoding step of the string constants
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }


    // Second decoding step: XOR with a repeating five-value key
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 107 : i % 5 == 1 ? 27 : i % 5 == 2 ? 24 : i % 5 == 3 ? 88 : 36));
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{decryptString(xorChars("")), decryptString(xorChars(""))};

}
