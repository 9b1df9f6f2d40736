package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.IPAuthorizationController;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class IPAuthorizationService extends AbstractServiceFactory 
implements AuthorizationClassListHandler {

    private static final String[] strings = {
            unscramble(scramble("")), unscramble(scramble(""))
    };
    
    public IPAuthorizationService(EventContext context, String id, DataFileFactory factory) {
        super(context, id, factory);
        setName(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        try {
            checkPermission(request, IPAuthorizationController.class);
            IPAuthorizationServiceDescriptor descriptor = (IPAuthorizationServiceDescriptor) request.getService();
            request.setResult(new IPAuthorizationController(request.getContext(), descriptor.getMaxAttempts(),
                    descriptor.getMaxTimeout(), descriptor.getRestoringTimeout()));
        } catch (PermissionException e) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[0], t);
            request.setResult(new ErrorResult(t));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!isAuthorizationService(request.getService())) {
            return;
        }
        IPAuthorizationController service = (IPAuthorizationController) request.getService();
        request.setResult(new IPAuthorizationServiceDescriptor(service.getMaxAttempts(),
                service.getMaxTimeout(), service.getRestoringTimeout()));
    }

    public synchronized void handle(PermissionCheckEvent e) {
        checkPermission(e, IPAuthorizationServiceDescriptor.class, IPAuthorizationController.class);
    }

    public synchronized void handle(AuthorizationClassListEvent evt) {
        evt.addClass(IPAuthorizationController.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(AuthorizationClassListEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return IPAuthorizationServiceDescriptor.class.equals(descriptor.getClass());
    }
    
    private boolean isAuthorizationService(Service service) {
        return IPAuthorizationController.class.equals(service.getClass());
    }
    
    private static char[] scramble(String source) {
        char target[] = source.toCharArray();
        if (target.length < 2) {
            target[0] ^= 28;
        }
        return target;
    }

    private static String unscramble(char[] source) {
        int c = 0;
        char target[];
        int i = (target = source).length;
        for (int k = 0; i > k; k++) {
            char ch = target[k];
            switch (k % 5) {
            case 0: // '\0'
                c = 111;
                break;

            case 1: // '\001'
                c = 25;
                break;

            case 2: // '\002'
                c = 8;
                break;

            case 3: // '\003'
                c = 6;
                break;

            default:
                c = 28;
                break;
            }
            target[k] = (char) (ch ^ c);
        }

        return (new String(target)).intern();
    }
    
}
