package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.PerIPConnectionLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxIpConnectionsServiceHandler extends AbstractServiceHandler implements ServiceDescriptorListener {

    private static final String message;

    static {
        message = decodeString(toChars(""));
    }


    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 'P'; break;
                case 1:
                    c ^= '%'; break;
                case 2:
                    c ^= '\r'; break;
                case 3:
                    c ^= '2'; break;
                default:
                    c ^= '\u001e';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    public MaxIpConnectionsServiceHandler(EventContext context, String serviceName, DataFileFactory dataFileFactory) {
        super(context, serviceName, dataFileFactory);

        bindEvents();
    }


    public synchronized void handleStartRequest(ConfigureRequestEvent request) {
        if (!isHandled(request.getDescriptor())) {
            return;
        }
        try {
            checkPermission(request, PerIPConnectionLimiter.class);
            MaxIPConnectionsServiceDescriptor descriptor = (MaxIPConnectionsServiceDescriptor) request.getDescriptor();
            request.setResponse(new PerIPConnectionLimiter(request.getSession(), descriptor.getValue()));
        } catch (PermissionException e) {
            request.setResponse(new DeniedResponse());
        } catch (Throwable e) {
            logger2.log(Level.WARNING, message, e);
            request.setResponse(new ErrorResponse(e));
        }
    }


    public synchronized void handleDescriptorQuery(DescriptorRequestEvent request) {
        if (!matchesTarget(request.getInstance())) {
            return;
        }
        PerIPConnectionLimiter limiter = (PerIPConnectionLimiter) request.getInstance();
        request.setResponse(new MaxIPConnectionsServiceDescriptor(limiter.getMaxConnections()));
    }


    public synchronized void checkPermission(ServicePermissionRequest request) {
        denyIfPresent(request, MaxIPConnectionsServiceDescriptor.class, PerIPConnectionLimiter.class);
    }


    public synchronized void handleClassListEvent(ServiceClassListEvent event) {
        event.addClass(PerIPConnectionLimiter.class);
    }


    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceClassListEvent.class, this);
    }


    @Override
    protected boolean isHandled(ServiceDescriptor descriptor) {
        return MaxIPConnectionsServiceDescriptor.class.equals(descriptor.getClass());
    }


    private boolean matchesTarget(ServiceInstance instance) {
        return PerIPConnectionLimiter.class.equals(instance.getClass());
    }
}
