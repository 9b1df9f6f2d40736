package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.QuotaLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxSessionDownloadsHandler extends AbstractServiceHandler implements ServiceDescriptorListener {

    private static final String message = decodeString(toChars(""));


    public MaxSessionDownloadsHandler(EventContext context, String serviceName, DataFileFactory dataFileFactory) {
        super(context, serviceName, dataFileFactory);
        bindEvents();
    }

    public synchronized void handleConfigureRequest(ConfigureRequestEvent configureRequest) {

        if (!isHandled(configureRequest.getServiceDescriptor())) {
            return;
        }

        try {

            checkPermission(configureRequest, QuotaLimiter.class);

            final MaxSessionDownloadsServiceDescriptor descriptor = (MaxSessionDownloadsServiceDescriptor) configureRequest.getServiceDescriptor();
            configureRequest.respond(new QuotaLimiter(
                    configureRequest.getDomain(),
                    descriptor.getValue()));

        } catch (PermissionException e) {
            configureRequest.respond(new DeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, message, e);
            configureRequest.respond(new ErrorResponse(e));
        }

    }

    public synchronized void fillDescriptor(DescriptorRequestEvent descriptorRequest) {

        if (!isSupportedRequest(descriptorRequest.getServiceInstance())) {
            return;
        }

        QuotaLimiter instance = (QuotaLimiter) descriptorRequest.getServiceInstance();
        descriptorRequest.setDescriptor(
                new MaxSessionDownloadsServiceDescriptor(instance.getLimit()));
    }

    public synchronized void checkPermission(ServicePermissionRequest request) {
        denyIfPresent(request,
                MaxSessionDownloadsServiceDescriptor.class, QuotaLimiter.class);
    }

    public synchronized void handleClassListEvent(ServiceClassListEvent event) {
        event.addClass(QuotaLimiter.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceClassListEvent.class, this);
    }

    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return MaxSessionDownloadsServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isSupportedRequest(ServiceInstance instance) {
        return QuotaLimiter.class.equals(instance.getClass());
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 94;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '^';
        }

        return chars;
    }}
