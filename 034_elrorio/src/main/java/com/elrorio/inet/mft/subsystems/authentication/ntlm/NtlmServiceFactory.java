package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.authentication.JdbcUrlAuthenticationService;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ConfigurationEventHandler;
import com.elrorio.inet.mft.management.server.DataStore;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.MessageHandler;
import com.elrorio.inet.mft.management.server.PermissionDeniedResponse;
import com.elrorio.inet.mft.management.server.PermissionRequestListener;
import com.elrorio.inet.mft.management.server.ServerEventHandler2;
import com.elrorio.inet.mft.management.server.ServiceDeleteRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent2;
import com.elrorio.inet.mft.management.server.ServiceEventHandler2;
import com.elrorio.inet.mft.management.server.ServiceEventHandler4;
import com.elrorio.inet.mft.management.server.ServiceListRequest;
import com.elrorio.inet.mft.management.server.ServiceStartRequest;
import com.elrorio.inet.mft.management.server.ServiceStoreRequest;
import com.elrorio.inet.mft.management.server.ServiceTypeRequest;
import com.elrorio.inet.mft.management.server.ServicesEvent;
import com.elrorio.inet.mft.management.server.StartEventHandler;
import com.elrorio.inet.mft.management.server.StoreFailedResponse;
import com.elrorio.inet.mft.transport.web.storage.HttpService;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceFactory implements Disposable, ServiceEventHandler2, ConfigurationEventHandler,
                                           MessageHandler, StartEventHandler, ServerEventHandler2,
                                           PermissionRequestListener, ServiceEventHandler4 {

    private final EventContext context;
    private final String directoryName;
    private final DataFileFactory fileFactory;
    private Map services;
    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    public NtlmServiceFactory(EventContext context, String directoryName, DataFileFactory fileFactory) {
        Assert.notNull(context);
        this.context = context;
        Assert.isValidString(directoryName);
        this.directoryName = directoryName;
        Assert.notNull(fileFactory);
        this.fileFactory = fileFactory;
        services = new HashMap();
        Logger.getLogger(encodedStrings[1]).log(Level.INFO, encodedStrings[0]);
        bindEvents();
    }

    public void dispose() {
        unbindEvents();
        stopServices();
    }

    public synchronized void handle(ServiceStartRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkCreationPermission(request, JdbcUrlAuthenticationService.class);
            NtlmServiceDescriptor descriptor = (NtlmServiceDescriptor)request.getDescriptor();
            request.setService(new NtlmService(request.getDomain(),
                                              descriptor.getHost(),
                                              descriptor.getWindowsDomain(),
                                              descriptor.getAccountTemplate()));
        }
        catch (PermissionException e) {
            request.setFailure(new PermissionDeniedResponse());
        }
        catch (Throwable e) {
            request.setFailure(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent2 event) {
        if (!supports(event.getService())) {
            return;
        }
        NtlmService service = (NtlmService)event.getService();
        NtlmServiceDescriptor descriptor = new NtlmServiceDescriptor(service.getHost(),
                                                                     service.getWindowsDomain(),
                                                                     service.getTemplate());
        event.setServiceDescriptor(descriptor);
    }

    public synchronized void handle(ServiceStoreRequest storeRequest) {
        if (!supports(storeRequest.getDescriptor())) {
            return;
        }
        try {
            Domain domainContext = storeRequest.getDomain();
            synchronized(storeRequest.getDomain()) {
                getServiceDirectory(domainContext, true).store(storeRequest.getDescriptor());
            }
            storeRequest.setHandled();
        }
        catch (Throwable e) {
            storeRequest.setFailure(new StoreFailedResponse(e));
        }
    }

    public synchronized void handle(ServiceDeleteRequest deleteRequest) {
        if (!supports(deleteRequest.getDescriptor())) {
            return;
        }
        try {
            Domain domainContext = deleteRequest.getDomain();
            synchronized(deleteRequest.getDomain()) {
                getServiceDirectory(domainContext, false).getFile().delete();
            }
            deleteRequest.setHandled();
        }
        catch (Throwable e) {
            deleteRequest.setError(e);
        }
    }

    public synchronized void handle(ServicesEvent servicesEvent) {
        try {
            ServiceDescriptor descriptor = getServiceDirectory(servicesEvent.getSession(), false).load();
            if (descriptor != null) {
                servicesEvent.addDescriptor(descriptor);
            }
        }
        catch (Throwable e) {
            servicesEvent.setError(e);
        }
    }

    public synchronized void handle(ServiceListRequest listRequest) {
        if (!NtlmServiceDescriptor.class.equals(listRequest.getDescriptor().getClass())) {
            return;
        }
        BaseEventService conflict = listRequest.findService(NtlmService.class);
        if (conflict != null) {
            listRequest.setDenied(new PermissionException(conflict +
                                                          encodedStrings[2] +
                                                          listRequest.getDomain() +
                                                          ""));
        }
    }

    public void handle(ServiceTypeRequest typeRequest) {
        typeRequest.addType(NtlmServiceDescriptor.class);
    }

    private void bindEvents() {
        context.bind(ServiceStartRequest.class, this);
        context.bind(ServiceDescriptorEvent2.class, this);
        context.bind(ServiceStoreRequest.class, this);
        context.bind(ServiceDeleteRequest.class, this);
        context.bind(ServicesEvent.class, this);
        context.bind(ServiceListRequest.class, this);
        context.bind(ServiceTypeRequest.class, this);
    }

    private void unbindEvents() {
        context.unbind(ServiceStartRequest.class, this);
        context.unbind(ServiceDescriptorEvent2.class, this);
        context.unbind(ServiceStoreRequest.class, this);
        context.unbind(ServiceDeleteRequest.class, this);
        context.unbind(ServicesEvent.class, this);
        context.unbind(ServiceListRequest.class, this);
        context.unbind(ServiceTypeRequest.class, this);
    }

    private void startServices() throws Exception {
        int count = NtlmServiceDescriptor.instanceCount;
        for (Iterator i = services.values().iterator();
            i.hasNext();) {
            HttpService service = (HttpService)i.next();
            if (count != 0) {
                break;
            }
        }
    }

    private void stopServices() {
        int count = NtlmServiceDescriptor.instanceCount;
        for (Iterator i = services.values().iterator();
            i.hasNext();) {
            Service service = (Service)i.next();
            service.stop();
            if (count != 0) {
                break;
            }
        }
    }

    private boolean supports(ServiceDescriptor descriptor) {
        return NtlmServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return NtlmService.class.equals(service.getClass());
    }

    private void checkCreationPermission(ServiceStartRequest request, Class type) throws PermissionException {
        if (request.isPermissionCheckRequired()) {
            ServiceListRequest listRequest = new ServiceListRequest(context,
                                                                    request.getDomain(),
                                                                    request.getDescriptor(),
                                                                    type);
            listRequest.check();
        }
    }

    private DataStore getServiceDirectory(Domain domainContext,
                                          boolean create) throws IOException {
        return DataStore.open(context, domainContext, directoryName, fileFactory, create);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\u0018';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            switch(i % 5) {
                case 1:
                    result[i] = (char)(result[i] ^ 16);
                    break;
                case 2:
                    result[i] = (char)(result[i] ^ 99);
                    break;
                case 3:
                    result[i] = (char)(result[i] ^ 4);
                    break;
                default:
                    result[i] = (char)(result[i] ^ 24);
                    break;
                case 0:
                    result[i] = (char)(result[i] ^ 43);
            }
        }

        return (new String(result)).intern();
    }
}
