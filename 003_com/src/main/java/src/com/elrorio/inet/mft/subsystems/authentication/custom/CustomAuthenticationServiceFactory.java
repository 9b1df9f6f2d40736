package com.elrorio.inet.mft.subsystems.authentication.custom;

import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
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

public class CustomAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventListener {

    public static boolean traceEnabled;

    public CustomAuthenticationServiceFactory(EventContext context, String s, DataFileFactory factory) {
        super(context, s, factory);
        configure(encodedStrings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest createRequest) {
        if (!supports(createRequest.getDescriptor())) return;
        try {
            checkPermission(createRequest, CustomAuthenticationService.class);
            CustomAuthenticationServiceDescriptor descriptor = (CustomAuthenticationServiceDescriptor) createRequest.getDescriptor();
            createRequest.setResult(new CustomAuthenticationService(createRequest.getDomain(), descriptor.getAuthentication(), descriptor.getAccountTemplate()));
        } catch (PermissionException e) {
            createRequest.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, encodedStrings[0], e);
            createRequest.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) return;
        CustomAuthenticationService service = (CustomAuthenticationService) request.getService();
        request.setDescriptor(new CustomAuthenticationServiceDescriptor(service.getImplementation().getClass().getName(), service.getTemplate()));
    }

    public synchronized void handle(PermissionCheckEvent permissionEvent) {
        processEvent(permissionEvent, CustomAuthenticationServiceDescriptor.class, CustomAuthenticationService.class);
    }

    public synchronized void handle(ServiceBindRequest request) {
        request.addServiceType(CustomAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return CustomAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return CustomAuthenticationService.class.equals(service.getClass());
    }

    // Obfuscated string table, decoded at class initialization.
    private static final String[] encodedStrings = {
        unscrambleString(toScrambledChars("")),
        unscrambleString(toScrambledChars(""))
    };

    private static char[] toScrambledChars(String str) {
        char _t[] = str.toCharArray();
        if (_t.length < 2) {
            _t[0] ^= '\022';
        }
        return _t;
    }

    private static String unscrambleString(char _t[]) {
        for (int i = 0, j = _t.length; i < j; i++) {
            char _this = _t[i];
            switch (i % 5) {
                case 0:
                    _t[i] = (char) (_this ^ 'h');
                    break;
                case 1:
                    _t[i] = (char) (_this ^ 's');
                    break;
                case 2:
                    _t[i] = (char) (_this ^ '*');
                    break;
                case 3:
                    _t[i] = (char) (_this ^ '\003');
                    break;
                default:
                    _t[i] = (char) (_this ^ '\022');
                    break;
            }
        }
        return new String(_t).intern();
    }
}
