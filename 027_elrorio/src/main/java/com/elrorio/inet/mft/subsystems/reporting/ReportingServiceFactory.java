package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.ReportRequest;
import com.elrorio.inet.mft.ReportRequestHandler;
import com.elrorio.inet.mft.ValidatedStringRequest;
import com.elrorio.inet.mft.ValidatedStringRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.Service;

public class ReportingServiceFactory extends AbstractServiceManager implements
        ReportingService.Listener, ReportRequestHandler, ValidatedStringRequestHandler {

    private static final String serviceType = decode(toChars(""));

    public ReportingServiceFactory(String subsystemName,
                                   DataFileProvider dataFileProvider) {
        super(serviceType, subsystemName, dataFileProvider);
    }

    public synchronized void onReportCompleted(ReportingService service,
                                               EventContext context) {
        String name = context.getName();
        ReportServiceDescriptor descriptor;
        descriptor = new ReportServiceDescriptor(service.getReports());
        updateDescriptor(name, descriptor);
        writeDescriptor(name, descriptor);
    }

    public synchronized void handle(ReportRequest request, EventContext context)
            throws RequestException {
        int counter = FormatterEnvironment.counter;
        try {
            String name = request.getName();
            ReportingService service = (ReportingService) getService(name);
            service.addReport(request.getReport());
            ReportServiceDescriptor descriptor;
            descriptor = new ReportServiceDescriptor(service.getReports());
            updateDescriptor(name, descriptor);
            writeDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
        if (AbstractEvent.flag) {
            counter++;
            FormatterEnvironment.counter = counter;
        }
    }

    public synchronized void handle(ValidatedStringRequest request,
                                    EventContext context) throws RequestException {
        int counter = FormatterEnvironment.counter;
        try {
            String name = request.getName();
            ReportingService service = (ReportingService) getService(name);
            service.deleteReport(request.getValue());
            ReportServiceDescriptor descriptor;
            descriptor = new ReportServiceDescriptor(service.getReports());
            updateDescriptor(name, descriptor);
            writeDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return ReportServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor,
                                                  String name) throws Exception {
        ReportServiceDescriptor reportServiceDescriptor;
        reportServiceDescriptor = (ReportServiceDescriptor) descriptor;
        return new ReportingService(reportServiceDescriptor.getReports(), this);
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ReportRequest.class);
        context.attach(this, ValidatedStringRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ReportRequest.class);
        context.detach(this, ValidatedStringRequest.class);
        super.detach();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
