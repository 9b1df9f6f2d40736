package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.ByteQuotaLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxFileUploadSizeService extends AbstractServiceManager implements ServiceClassRequestHandler {
    
    private static final String logMessage = decode(xorChars(""));
    
    public MaxFileUploadSizeService(EventContext eventContext, String logPrefix, DataFileFactory dataFileFactory) {
        super(eventContext, logPrefix, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceStartRequest startRequest) {
        if (!supports(startRequest.getDescriptor())) {
            return;
        }

        try {
            checkPermission(startRequest, ByteQuotaLimiter.class);
            MaxFileUploadSizeServiceDescriptor descriptor = (MaxFileUploadSizeServiceDescriptor) startRequest.getDescriptor();
            startRequest.setResult(new ByteQuotaLimiter(startRequest.getContext(), descriptor.getValue()));
        } catch (PermissionException permissionException) {
            startRequest.setResult(new PermissionDeniedResponse());
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, logMessage, throwable);
            startRequest.setResult(new ErrorResponse(throwable));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 serviceDescriptorEvent) {
        if (!isSupportedService(serviceDescriptorEvent.getService())) {
            return;
        }

        final ByteQuotaLimiter byteQuotaLimiter = (ByteQuotaLimiter) serviceDescriptorEvent.getService();
        serviceDescriptorEvent.setServiceDescriptor(new MaxFileUploadSizeServiceDescriptor(byteQuotaLimiter.getLimit()));
    }

    public synchronized void handle(ServiceListRequest listRequest) {
        denyPermission(listRequest, MaxFileUploadSizeServiceDescriptor.class, ByteQuotaLimiter.class);
    }

    public synchronized void handleClassRequest(ServiceClassRequest serviceRequest) {
        serviceRequest.setServiceClass(ByteQuotaLimiter.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceClassRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return MaxFileUploadSizeServiceDescriptor.class.equals(serviceDescriptor.getClass());
    }

    private boolean isSupportedService(Service service) {
        return ByteQuotaLimiter.class.equals(service.getClass());
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for(int i = 0; chars.length > i; chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '&' : i%5==1?25:i%5==2?'q':i%5==3?'i':64)), i++) {}
        return new String(chars).intern();
    }

}
