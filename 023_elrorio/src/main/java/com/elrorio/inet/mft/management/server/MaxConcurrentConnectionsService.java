package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.ConnectionCountLimiter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxConcurrentConnectionsService extends BaseSftpServer
        implements ServiceEventListener {

    public MaxConcurrentConnectionsService(EventContext eventContext, String type, DataFileFactory factory) {
        super(eventContext, type, factory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            removeExisting(event, ConnectionCountLimiter.class);
            MaxConcurrentConnectionsServiceDescriptor descriptor =
                    (MaxConcurrentConnectionsServiceDescriptor)event.getDescriptor();
            Service service = new ConnectionCountLimiter(event.getServiceContext(), descriptor.getValue());
            event.setService(service);
        } catch (PermissionException e) {
            event.setService(new EventBus());
        } catch (Throwable e) {
            ServerLog.log(Level.WARNING, logMessage, e);
            event.setService(new ServiceErrorEvent(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!isServiceInstance(event.getService())) {
            return;
        }
        ConnectionCountLimiter limiter = (ConnectionCountLimiter)event.getService();
        event.setDescriptor(new MaxConcurrentConnectionsServiceDescriptor(limiter.getMaxConnections()));
    }

    public synchronized void handle(SecurityCheckEvent event) {
        enforce(event, MaxConcurrentConnectionsServiceDescriptor.class, ConnectionCountLimiter.class);
    }

    public synchronized void removeService(ServiceRemovalEvent event) {
        event.removeService(ConnectionCountLimiter.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceRemovalEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxConcurrentConnectionsServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isServiceInstance(Service service) {
        return ConnectionCountLimiter.class.equals(service.getClass());
    }

    private static final String logMessage = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] cArr = s.toCharArray();
        if (cArr.length < 2) cArr[0] ^= (char)1;
        return cArr;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] bytes) {
        for (int ix = 0, iy = bytes.length; ix < iy; ++ix) {
            int key;
            switch (ix % 5) {
                case 0: key = 29; break;
                case 1: key = 20; break;
                case 2: key = 125; break;
                case 3: key = 13; break;
                default: key = 1; break;
            }
            bytes[ix] = (char)(bytes[ix] ^ key);
        }
        return new String(bytes).intern();
    }

}
