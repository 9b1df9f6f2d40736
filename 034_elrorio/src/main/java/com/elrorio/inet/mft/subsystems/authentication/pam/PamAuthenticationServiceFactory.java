package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceManager;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.PermissionDeniedResponse;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent2;
import com.elrorio.inet.mft.management.server.ServiceListRequest;
import com.elrorio.inet.mft.management.server.ServiceStartRequest;
import com.elrorio.inet.mft.management.server.ServiceTypeRequest;
import com.elrorio.inet.mft.management.server.ServiceEventHandler4;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class PamAuthenticationServiceFactory extends AbstractServiceManager implements ServiceEventHandler4 {

    private static final String logMessage = decodeString(xorChars(""));

    public PamAuthenticationServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
        super(context, directoryName, fileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkPermission(request, PamAuthenticationService.class);
            PamAuthenticationServiceDescriptor descriptor = (PamAuthenticationServiceDescriptor)request.getDescriptor();
            PamAuthenticationService pamService = new PamAuthenticationService(request.getDomain(),
                                                                               descriptor.getAccountTemplate(),
                                                                               descriptor.isDebugEnabled());
            request.setService(pamService);
        }
        catch (PermissionException e) {
            request.setFailure(new PermissionDeniedResponse());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, logMessage, e);
            request.setFailure(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {
        if (!supports(event.getService())) {
            return;
        }
        PamAuthenticationService service = (PamAuthenticationService)event.getService();
        PamAuthenticationServiceDescriptor descriptor
                = new PamAuthenticationServiceDescriptor(service.isDebugEnabled(),
                                                         service.getTemplate());
        event.setServiceDescriptor(descriptor);
    }

    public synchronized void handle(ServiceListRequest listRequest) {
        denyPermission(listRequest,
                       PamAuthenticationServiceDescriptor.class,
                       PamAuthenticationService.class);
    }

    public synchronized void handle(ServiceTypeRequest typeRequest) {
        typeRequest.addType(PamAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceTypeRequest.class, this);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return PamAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return PamAuthenticationService.class.equals(service.getClass());
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\t';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 0:
                    result[i] = (char)(result[i] ^ 48);
                    break;
                case 1:
                    result[i] = (char)(result[i] ^ 28);
                    break;
                case 2:
                    result[i] = (char)(result[i] ^ 87);
                    break;
                case 3:
                    result[i] = (char)(result[i] ^ 81);
                    break;
                default:
                    result[i] = (char)(result[i] ^ 9);
            }
        }

        return (new String(result)).intern();
    }
}
