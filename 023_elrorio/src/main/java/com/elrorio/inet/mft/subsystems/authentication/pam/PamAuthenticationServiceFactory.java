package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.ServiceRequestHandler;
import com.elrorio.inet.mft.management.server.ServiceTypeUnregisterRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class PamAuthenticationServiceFactory
        extends BaseSftpServer
        implements
        ServiceRequestHandler {

    private final static String warningMessage = xorToString(toXorChars(""));

    public PamAuthenticationServiceFactory(final EventContext context, final String directoryName, final DataFileFactory fileFactory) {
        super(context, directoryName, fileFactory);
        bindEvents();
    }

    public synchronized void handle(final ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            checkCreationPermission(event, PamAuthenticationService.class);
            final PamAuthenticationServiceDescriptor sd = (PamAuthenticationServiceDescriptor) event.getDescriptor();
            event.setService(new PamAuthenticationService(
                    event.getDomain(),
                    sd.getAccountTemplate(),
                    sd.isDebugEnabled()));
        } catch (PermissionException ex) {
            event.setError(new EventBus());
        } catch (Throwable th) {
            logger.log(Level.WARNING, warningMessage, th);
            event.setError(new ServiceErrorEvent(th));
        }
    }

    public synchronized void handle(final ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }

        final PamAuthenticationService pamService = (PamAuthenticationService) event.getService();
        event.setDescriptor(new PamAuthenticationServiceDescriptor(
                pamService.isDebugEnabled(),
                pamService.getTemplate()
        ));
    }

    public synchronized void handle(final SecurityCheckEvent event) {
        checkPermission(event, PamAuthenticationServiceDescriptor.class, PamAuthenticationService.class);
    }

    public synchronized void handle(final ServiceTypeUnregisterRequest request) {
        request.addServiceType(PamAuthenticationService.class);
    }

    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceTypeUnregisterRequest.class, this);
    }

    protected boolean supports(final ServiceDescriptor sd) {
        return PamAuthenticationServiceDescriptor.class.equals(sd.getClass());
    }

    private boolean supports(final Service service) {
        return PamAuthenticationService.class.equals(service.getClass());
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            int ch = 55;
            switch (i % 5) {
                case 0:
                    ch = 74;
                    break;
                case 1:
                    ch = 1;
                    break;
                case 2:
                    ch = 37;
                    break;
                case 3:
                    ch = 54;
                    break;
            }
            chars[i] ^= ch;
        }

        return new String(chars).intern();
    }
}
