package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.DescriptorRemovalEvent;
import com.elrorio.inet.mft.management.server.DescriptorRemovalHandler;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateHandler;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceDescriptorHandler;
import com.elrorio.inet.mft.management.server.ServiceDirectory;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.ServiceEventHandler;
import com.elrorio.inet.mft.management.server.ServiceQueryEvent;
import com.elrorio.inet.mft.management.server.ServiceQueryHandler;
import com.elrorio.inet.mft.management.server.ServiceRequestHandler;
import com.elrorio.inet.mft.management.server.ServiceStoreErrorEvent;
import com.elrorio.inet.mft.management.server.ServiceStoreEvent;
import com.elrorio.inet.mft.management.server.ServiceStoreHandler;
import com.elrorio.inet.mft.management.server.ServiceTypeUnregisterRequest;
import com.elrorio.inet.mft.subsystems.authentication.db.DBAccessAuthenticationService;
import com.elrorio.inet.mft.transport.web.storage.HttpService;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceFactory
        implements
        Disposable,
        ServiceCreateHandler,
        ServiceDescriptorHandler,
        ServiceStoreHandler,
        DescriptorRemovalHandler,
        ServiceQueryHandler,
        ServiceEventHandler,
        ServiceRequestHandler {

    private final EventContext context;

    private final String directoryName;

    private final DataFileFactory fileFactory;

    private Map services;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public NtlmServiceFactory(final EventContext context, final String directoryName, final DataFileFactory factory) {
        Assert.notNull(context);
        this.context = context;
        Assert.isValidString(directoryName);
        this.directoryName = directoryName;
        Assert.notNull(factory);
        this.fileFactory = factory;
        services = new HashMap();
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        bindEvents();
    }

    public void dispose() {
        unbindEvents();
        stopServices();
    }

    public synchronized void handle(final ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            checkCreationPermission(event, DBAccessAuthenticationService.class);
            final NtlmServiceDescriptor descriptor = (NtlmServiceDescriptor) event.getDescriptor();
            event.setService(new NtlmService(
                    event.getDomain(),
                    descriptor.getHost(),
                    descriptor.getWindowsDomain(),
                    descriptor.getAccountTemplate()));
        } catch (PermissionException ex) {
            event.setError(new EventBus());
        } catch (Throwable th) {
            event.setError(new ServiceErrorEvent(th));
        }
    }

    public synchronized void handle(final ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }

        final NtlmService server = (NtlmService) event.getService();
        event.setDescriptor(new NtlmServiceDescriptor(
                server.getHost(),
                server.getWindowsDomain(),
                server.getTemplate()));
    }

    public synchronized void handle(final ServiceStoreEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            final Domain domain = event.getDomain();
            synchronized (event.getDomain()) {
                getServiceDirectory(domain, true).store(event.getDescriptor());
            }
            event.setHandled();
        } catch (Throwable ex) {
            event.setError(new ServiceStoreErrorEvent(ex));
        }
    }

    public synchronized void handle(final DescriptorRemovalEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            final Domain domain = event.getService();
            synchronized (event.getService()) {
                getServiceDirectory(domain, false).getFile().delete();
            }
            event.setHandled();
        } catch (Throwable th) {
            event.fail(th);
        }
    }

    public synchronized void handle(final ServiceQueryEvent event) {
        try {
            final ServiceDirectory directory = getServiceDirectory(event.getDomain(), false);
            ServiceDescriptor sd = directory.load();
            if (sd != null) {
                event.setDescriptor(sd);
            }
        } catch (Throwable th) {
            event.setError(th);
        }
    }

    public synchronized void handle(final SecurityCheckEvent event) {
        if (!NtlmServiceDescriptor.class.equals(event.getDescriptor().getClass())) {
            return;
        }

        final AbstractEventHandler handler = event.findExisting(NtlmService.class);
        if (handler != null) {
            event.setDenied(new PermissionException(handler + strings[2] + event.getDomain() + ""));
        }
    }

    public void handle(final ServiceTypeUnregisterRequest request) {
        request.addServiceType(NtlmService.class);
    }

    private void bindEvents() {
        context.bind(ServiceCreateEvent.class, this);
        context.bind(ServiceDescriptorEvent.class, this);
        context.bind(ServiceStoreEvent.class, this);
        context.bind(DescriptorRemovalEvent.class, this);
        context.bind(ServiceQueryEvent.class, this);
        context.bind(SecurityCheckEvent.class, this);
        context.bind(ServiceTypeUnregisterRequest.class, this);
    }

    private void unbindEvents() {
        context.unbind(ServiceCreateEvent.class, this);
        context.unbind(ServiceDescriptorEvent.class, this);
        context.unbind(ServiceStoreEvent.class, this);
        context.unbind(DescriptorRemovalEvent.class, this);
        context.unbind(ServiceQueryEvent.class, this);
        context.unbind(SecurityCheckEvent.class, this);
        context.unbind(ServiceTypeUnregisterRequest.class, this);
    }

    private void startServices() throws Exception {
        int flag = NtlmServiceDescriptor.guardFlag;
        for (HttpService service : (Collection<HttpService>) services.values()) {
            if (flag != 0) {
                break;
            }
        }
    }

    private void stopServices() {
        int flag = NtlmServiceDescriptor.guardFlag;
        for (Service s : (Collection<Service>) services.values()) {
            s.stop();
            if (flag != 0) {
                break;
            }
        }
    }

    private boolean supports(final ServiceDescriptor sd) {
        return NtlmServiceDescriptor.class.equals(sd.getClass());
    }

    private boolean supports(final Service service) {
        return NtlmService.class.equals(service.getClass());
    }

    private void checkCreationPermission(final ServiceCreateEvent event, final Class type) throws PermissionException {
        if (event.isCheckRequired()) {
            new SecurityCheckEvent(context, event.getDomain(), event.getDescriptor(), type).check();
        }
    }

    private ServiceDirectory getServiceDirectory(final Domain domain, boolean createFile) throws IOException {
        return ServiceDirectory.open(context, domain, directoryName, fileFactory, createFile);
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            int ch = 74;
            switch (i % 5) {
                case 0:
                    ch = 84;
                    break;
                case 1:
                    ch = 113;
                    break;
                case 2:
                    ch = 54;
                    break;
                case 3:
                    ch = 101;
                    break;
            }
            chars[i] ^= ch;
        }

        return new String(chars).intern();
    }
}
