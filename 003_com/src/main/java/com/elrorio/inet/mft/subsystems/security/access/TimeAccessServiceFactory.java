package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.TimeAccessEvent;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.ServiceSetRequest2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceUpdater;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class TimeAccessServiceFactory extends AbstractServiceFactory implements ServiceEventHandler {

    private static final String[] strings;
    static {
        String[] s = new String[2];
        s[0] = unscramble(toScrambledChars(""));
        s[1] = unscramble(toScrambledChars(""));
        strings = s;
    }

    public TimeAccessServiceFactory(EventContext context, String type, DataFileFactory fileFactory) {
        super(context, type, fileFactory);
        setServiceName(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkCreatePermission(request, TimeAccessService.class);
            TimeAccessServiceDescriptor descriptor = (TimeAccessServiceDescriptor) request.getDescriptor();
            TimeAccessService service = new TimeAccessService(request.getDomain());
            service.setEnabled(descriptor.isEnabled());
            service.setRules(descriptor.getRules());
            request.setService(service);
        } catch (PermissionException e) {
            request.setError(new AccessDeniedResponse());
        } catch (Throwable th) {
            logError(strings[0], th);
            request.setError(new ErrorResult(th));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        TimeAccessService resource = (TimeAccessService) request.getService();
        TimeAccessServiceDescriptor descriptor = new TimeAccessServiceDescriptor();
        descriptor.setRules(resource.getRules());
        descriptor.setEnabled(resource.isEnabled());
        request.setDescriptor(descriptor);
    }

    public void handle(ServiceSetRequest2 request, EventContext eventContext) throws Request.RequestException {
        boolean toggle = TimeAccessRule.skipChecks;
        try {
            Domain domain = getDomain(request.getDomainId());
            TimeAccessServiceDescriptor timeAccessDescriptor = request.getDescriptor();
            new ServiceUpdater(context, domain, TimeAccessService.class).update(timeAccessDescriptor);
            fireServiceChanged(domain, timeAccessDescriptor);
        } catch (Throwable th) {
            throw new Request.RequestException(request, th.getMessage());
        }
        if (toggle) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public synchronized void handle(PermissionCheckEvent event) {
        handlePermissionCheck(event, TimeAccessServiceDescriptor.class, TimeAccessService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        ((EventContext) context).attach(this, ServiceSetRequest2.class);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TimeAccessServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return TimeAccessService.class.equals(service.getClass());
    }

    private void fireServiceChanged(Domain domain, TimeAccessServiceDescriptor descriptor) {
        new TimeAccessEvent(domain, descriptor).fire();
    }

    private void logError(String message, Throwable th) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, th);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 60;
        return chars;
    }

    // XOR-decodes a scrambled string literal with a repeating 5-char key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] = (char)(chars[i] ^ ((char[])new char[] {87, 8, 82, 63, 60})[i % 5]);
        return (new String(chars)).intern();
    }
}
