package com.elrorio.inet.mft.subsystems.authentication.ldap;

import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceBindRequest;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceEventListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class LDAPAccessAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventListener {

    private static final String[] strings = {
            decodeString(decodeChars(""))
            , decodeString(decodeChars(""))
    };

    public LDAPAccessAuthenticationServiceFactory(EventContext eventContext, String name, DataFileFactory dataFileFactory) {
        super(eventContext, name, dataFileFactory);
        setDescription(strings[1]);
        bindEvents();
    }

    
    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) return;

        try {
            checkPermission(request, LDAPAccessAuthenticationService.class);
            LDAPAccessAuthenticationServiceDescriptor descriptor = (LDAPAccessAuthenticationServiceDescriptor) request.getDescriptor();
            request.setResult(new LDAPAccessAuthenticationService(
                    request.getContext(),
                    descriptor.getHost(),
                    descriptor.getPort(),
                    descriptor.getUseSsl(),
                    descriptor.getUserDNPattern(),
                    descriptor.getAccountTemplate(),
                    descriptor.getEmptyPasswordAllowed()));
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            request.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) return;
        LDAPAccessAuthenticationService service = (LDAPAccessAuthenticationService) request.getService();
        request.setDescriptor(new LDAPAccessAuthenticationServiceDescriptor(
            service.getHost(),
                service.getPort(),
                service.getUserDNPattern(),
                service.getTemplate(),
                service.isUseSsl(),
                service.isEmptyPasswordAllowed()));  
    }

    public synchronized void handle(PermissionCheckEvent event) {
        processPermissionCheck(event, LDAPAccessAuthenticationServiceDescriptor.class, LDAPAccessAuthenticationService.class);
    }


    public synchronized void handle(ServiceBindRequest request) {
        request.addServiceClass(LDAPAccessAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return LDAPAccessAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    
    private boolean supports(Service service) {
        return LDAPAccessAuthenticationService.class.equals(service.getClass());
    }

    private static char[] decodeChars(String chars) {
        char[] res = chars.toCharArray();
        if (res.length < 2) res[0] ^= 39;
        return res;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] result = chars;
        for (int i = 0, l = len; i < l; ++i) {
            result[i] ^= (char) (i % 5 == 0 ? 8 : i % 5 == 1 ? 79 : i % 5 == 2 ? 19 : i % 5 == 3 ? 63 : 39);
        }
        return new String(result).intern();
    }

}
