package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface PhoneAuthenticationSubview {
    String getName();

    boolean init(ServiceDescriptor descriptor);

    ServiceDescriptor submit(EventContext context, String input, ServiceDescriptor descriptor) throws SubviewException;

    public static class SubviewException extends Exception {
        public SubviewException() {
        }

        public SubviewException(String message) {
            super(message);
        }

        public SubviewException(String message, Throwable cause) {
            super(message, cause);
        }

        public SubviewException(Throwable cause) {
            super(cause);
        }
    }
}
