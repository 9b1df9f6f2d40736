package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.DownloadQuotaRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxDownloadsService extends BaseSftpServer
        implements ServiceEventListener, EventBindingRequestHandler, DomainStoppedHandler {

    public MaxDownloadsService(EventContext eventContext, String type, DataFileFactory factory) {
        super(eventContext, type, factory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            removeExisting(event, DownloadQuotaRule.class);
            MaxDownloadsServiceDescriptor descriptor = (MaxDownloadsServiceDescriptor)event.getDescriptor();
            Service service = new DownloadQuotaRule(event.getServiceContext(),
                descriptor.getValue(),
                descriptor.getResetPeriod(),
                descriptor.getTransferredBytes(),
                descriptor.getNextResetTime());
            event.setService(service);
        } catch (PermissionException e) {
            event.setService(new EventBus());
        } catch (Throwable e) {
            ServerLog.log(Level.WARNING, logMessages[0], e);
            event.setService(new ServiceErrorEvent(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!isServiceInstance(event.getService())) {
            return;
        }
        DownloadQuotaRule quotaRule = (DownloadQuotaRule)event.getService();
        event.setDescriptor(new MaxDownloadsServiceDescriptor(quotaRule.getQuotaValue(),
            quotaRule.getResetPeriod(),
            quotaRule.getTransferredBytes(),
            quotaRule.getNextResetTime()));
    }

    public synchronized void handle(SecurityCheckEvent event) {
        enforce(event, MaxDownloadsServiceDescriptor.class, DownloadQuotaRule.class);
    }

    public synchronized void removeService(ServiceRemovalEvent event) {
        event.removeService(DownloadQuotaRule.class);
    }

    public synchronized void handle(ServiceActionEvent event) {
        event.getService().bind(DomainStoppedEvent.class, this);
    }

    public synchronized void handle(DomainStoppedEvent event) {
        try {
            removeDomainService(event.getDomain(), DownloadQuotaRule.class);
        } catch (Exception e) {
            ServerLog.log(Level.WARNING, logMessages[1], e);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceRemovalEvent.class, this);
        eventContext.bind(ServiceActionEvent.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return MaxDownloadsServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isServiceInstance(Service service) {
        return DownloadQuotaRule.class.equals(service.getClass());
    }

    private static final String[] logMessages = { xorDecode(toXorChars("")),
                                                  xorDecode(toXorChars("")) };

    private static char[] toXorChars(String s) {
        char[] cArr = s.toCharArray();
        if (cArr.length < 2) cArr[0] ^= (char)77;
        return cArr;
    }

    // XOR-decodes a string constant with a five-value repeating key.
    private static String xorDecode(char[] bytes) {
        for (int ix = 0, iy = bytes.length; ix < iy; ++ix) {
            int key;
            switch (ix % 5) {
                case 0: key = 58; break;
                case 1: key = 33; break;
                case 2: key = 64; break;
                case 3: key = 66; break;
                default: key = 77; break;
            }
            bytes[ix] = (char)(bytes[ix] ^ key);
        }
        return new String(bytes).intern();
    }

}
