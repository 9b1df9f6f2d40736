package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.PairKeyComparator;
import com.elrorio.inet.mft.PairKeyDescComparator;
import com.elrorio.inet.mft.ReportUpdateEvent;
import com.elrorio.inet.mft.ReportUpdateEventHandler;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchService;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventException;

public class ReportingServiceFactory extends AbstractServiceManager implements ReportingService.Listener, ReportUpdateEventHandler, PairKeyDescComparator {

    private final AuditSearchService searchService;
    private static final String serviceTypeName;

    static {
        serviceTypeName = decode("");
    }

    // Decodes an encoded string constant: each char is XORed with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public ReportingServiceFactory(String serviceLifeCycleName, DataFileProvider dataFileProvider, AuditSearchService searchService) {
        super(serviceTypeName, serviceLifeCycleName, dataFileProvider);
        Assert.notNull(searchService);
        this.searchService = searchService;
    }

    @Override
    public synchronized void onReportCompleted(ReportingService service, EventBus data) {
        String key = data.getId();
        ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
        updateDescriptor(key, descriptor);
        try {
            saveDescriptor(key, descriptor);
        } catch (Exception e) {
            logSaveFailure(key, e);
        }
    }

    @Override
    public synchronized void handle(ReportUpdateEvent event, EventBus data) throws EventException {
        try {
            String key = event.getServiceId();
            ReportingService service = (ReportingService) getService(key);
            Report report = event.getReport();
            service.deleteReport(report.getName());
            service.addReport(report);
            ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
            updateDescriptor(key, descriptor);
            saveDescriptor(key, descriptor);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public synchronized void handle(PairKeyComparator event, EventBus data) throws EventException {
        try {
            String key = event.getServiceId();
            ReportingService service = (ReportingService) getService(key);
            service.deleteReport(event.getReportName());
            ReportServiceDescriptor descriptor = new ReportServiceDescriptor(service.getReports());
            updateDescriptor(key, descriptor);
            saveDescriptor(key, descriptor);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return ReportServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new ReportServiceDescriptor();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus data) throws Exception {
        ReportServiceDescriptor reportDesc = (ReportServiceDescriptor) descriptor;
        return new ReportingService(searchService, reportDesc.getReports(), this);
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) eventBus).subscribe(this, ReportUpdateEvent.class);
        ((EventBus) eventBus).subscribe(this, PairKeyComparator.class);
    }

    @Override
    protected void detach() {
        ((EventBus) eventBus).unsubscribe(this, ReportUpdateEvent.class);
        ((EventBus) eventBus).unsubscribe(this, PairKeyComparator.class);
        super.detach();
    }
}
