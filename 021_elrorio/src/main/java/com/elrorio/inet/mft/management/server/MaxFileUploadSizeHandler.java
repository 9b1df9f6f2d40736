package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.DownloadSizeLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.logging.Level;

public class MaxFileUploadSizeHandler extends AbstractServiceHandler
        implements ServiceDescriptorListener {

    // Constants -------------------------------------------------------------

    private static final String logMessage = decodeString(toChars(""));

    public MaxFileUploadSizeHandler(EventContext eventContext,
                                    String fileName,
                                    DataFileFactory dataFileFactory) {
        super(eventContext, fileName, dataFileFactory);
        bindEvents();
    }

    // Public instance methods ----------------------------------------------

    public synchronized void handleGet(final ConfigureRequestEvent get) {

        if (!isHandled(get.getDescriptor())) {
            return;
        }

        try {
            checkPermission(get, DownloadSizeLimiter.class);
            MaxFileUploadSizeServiceDescriptor descriptor =
                    (MaxFileUploadSizeServiceDescriptor) get.getDescriptor();
            get.respond(new DownloadSizeLimiter(get.getSession(),
                                                descriptor.getValue()));
        } catch (PermissionException pe) {
            get.respond(new DeniedResponse());
        } catch (Throwable e) {
            serviceLogger.log(Level.WARNING, logMessage, e);
            get.respond(new ErrorResponse(e));
        }
    }

    public synchronized void handleSet(final DescriptorRequestEvent set) {

        if (!isOwnType(set.getDescriptor())) {
            return;
        }

        DownloadSizeLimiter limiter =
                (DownloadSizeLimiter) set.getDescriptor();
        set.respond(new MaxFileUploadSizeServiceDescriptor(limiter
                                                                   .getMaxSize()));
    }

    public synchronized void checkPermission(final ServicePermissionRequest request) {
        denyIfPresent(request, MaxFileUploadSizeServiceDescriptor.class,
                      DownloadSizeLimiter.class);
    }

    public synchronized void handleClassListEvent(final ServiceClassListEvent request) {
        request.addClass(DownloadSizeLimiter.class);
    }

    // Protected instance methods --------------------------------------------

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceClassListEvent.class, this);
    }

    @Override
    protected boolean isHandled(final ServiceDescriptor descriptor) {
        return MaxFileUploadSizeServiceDescriptor.class.equals(
                descriptor.getClass());
    }

    // Private instance methods ----------------------------------------------

    private boolean isOwnType(final ServiceInstance instance) {
        return DownloadSizeLimiter.class.equals(instance.getClass());
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 119;
        return chars;
    }

    private static java.lang.String decodeString(char[] charArray) {
        char[] thisChars = charArray;
        for (int i = 0, length = (charArray.length);
             i < length;
             i++) {
            thisChars[i] ^= (switch (i % 5) {
                case 0 -> 90;
                case 1 -> 120;
                case 2 -> 127;
                case 3 -> 93;
                default -> 119;
            });
        }
        return new java.lang.String
                (thisChars).intern();
    }
}
